#!/bin/sh
cd "$(dirname "$0")"
mvn -q -B package dependency:copy-dependencies -DincludeScope=runtime -Dmdep.stripVersion -DskipTests || exit 1
d=$PWD/target/dependency
cp -r batik/META-INF $d
python3 -m http.server -d stubs 8642 >/dev/null 2>&1 &
trap "kill $!" EXIT
b=$(ls $d/*.jar $PWD/target/*.jar | grep -v org.eclipse.osgi.jar | sed 's/^/reference:file:/;s/scr.jar$/&@start/' | tr '\n' ,)
java -Dosgi.bundles=${b}reference:file:$d -Dosgi.framework=file:$d/org.eclipse.osgi.jar -Dcrewtimer.url=http://localhost:8642 \
	-jar $d/org.eclipse.equinox.launcher.jar -application com.ixrorex.rw.crewtimer.results.ui.app -data workspace -consoleLog -clean
