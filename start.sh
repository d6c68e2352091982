#!/usr/bin/env bash
# Starts the program: builds the project, lays out the Eclipse platform bundles (platform/pom.xml, from Maven
# Central) and the bundle com.briraria.qms.common under run/, writes the OSGi config.ini and runs the application
# in Equinox on the current DISPLAY (here: xvfb-run -a ./start.sh). The workspace is run/workspace.
# Arguments are passed on to EclipseStarter.
set -euo pipefail
cd "$(dirname "$0")"
[ "$(locale charmap 2>/dev/null)" = UTF-8 ] || export LC_ALL=C.UTF-8 # the bundle's icon file names are Chinese
ROOT=$PWD
RUN=$ROOT/run
PLATFORM=$RUN/platform
PLUGINS=$RUN/plugins
BUNDLE=$PLUGINS/com.briraria.qms.common
DEP=org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies

# 1. The project, and the libraries each module uses (001_common/target/dependency: what the bundle embeds).
rm -rf 001_common/target/dependency "$PLATFORM" "$PLUGINS" "$RUN/configuration"
mvn -q -B package -DskipTests $DEP -DincludeScope=runtime -Dmdep.stripVersion=true -DexcludeArtifactIds=xml-apis
# 2. The platform bundles.
mvn -q -B -f platform/pom.xml $DEP -DincludeScope=runtime -DoutputDirectory="$PLATFORM"
mkdir -p "$PLUGINS" "$RUN/configuration" "$RUN/workspace"

# 3. org.apache.batik.css, which org.eclipse.e4.ui.css.core requires: the plain batik jars wrapped as one bundle.
WRAPPED=(batik-css batik-util batik-i18n batik-constants batik-shared-resources xmlgraphics-commons commons-logging)
BATIK_VERSION=$(basename "$PLATFORM"/batik-css-*.jar .jar | sed 's/^batik-css-//')
WRAP=$RUN/batik
rm -rf "$WRAP" && mkdir -p "$WRAP/classes"
for a in "${WRAPPED[@]}"; do
	(cd "$WRAP/classes" && unzip -qo "$PLATFORM/$a"-[0-9]*.jar -x 'META-INF/*' || [ $? = 11 ]) # 11: only META-INF in it
done
(cd "$WRAP" && jar cf plain.jar -C classes .)
exports=$(cd "$WRAP/classes" && find . -name '*.class' -printf '%h\n' | sort -u | sed 's|^\./||; s|/|.|g' \
	| sed "s/\$/;version=\"$BATIK_VERSION\"/" | paste -sd, -)
imports=$(jdeps -verbose:package --multi-release 17 "$WRAP/plain.jar" 2>/dev/null \
	| awk '$2=="->" && $4 ~ /^(java|jdk)\./ && $3 !~ /^java\./ {print $3}' | sort -u | paste -sd, -)
header() { echo "$1" | fold -w 70 | sed '2,$s/^/ /'; }
{
	header "Manifest-Version: 1.0"
	header "Bundle-ManifestVersion: 2"
	header "Bundle-SymbolicName: org.apache.batik.css"
	header "Bundle-Version: $BATIK_VERSION"
	header "Export-Package: $exports"
	header "Import-Package: org.w3c.css.sac;version=\"1.3.0\",org.w3c.css.sac.helpers;version=\"1.3.0\",javax.xml.parsers,$imports"
} > "$WRAP/MANIFEST.MF"
jar cfm "$PLUGINS/org.apache.batik.css_$BATIK_VERSION.jar" "$WRAP/MANIFEST.MF" -C "$WRAP/classes" .

# 4. The bundle com.briraria.qms.common: the 001_common jar unpacked, with the jars on its Bundle-ClassPath in lib/.
mkdir -p "$BUNDLE/lib"
(cd "$BUNDLE" && unzip -qo "$ROOT"/001_common/target/001_common-*.jar)
cp 001_common/target/dependency/*.jar "$BUNDLE/lib/"
for j in "$BUNDLE"/lib/*.jar; do
	tr -d '\r\n ' < "$BUNDLE/META-INF/MANIFEST.MF" | grep -q "lib/$(basename "$j")" \
		|| echo "start.sh: $(basename "$j") is not on Bundle-ClassPath in 001_common/src/main/resources/META-INF/MANIFEST.MF" >&2
done

# 5. config.ini: every platform bundle but the framework, the wrapped jars and the plain annotation and SAC jars.
skip="^(org\.eclipse\.osgi|osgi\.annotation|animal-sniffer-annotations|xml-apis-ext|$(IFS='|'; echo "${WRAPPED[*]}"))-[0-9]"
bundles=()
for j in "$PLATFORM"/*.jar "$PLUGINS/org.apache.batik.css_$BATIK_VERSION.jar" "$BUNDLE"; do
	name=$(basename "$j")
	[[ $name =~ $skip ]] && continue
	entry="reference\\:file\\:$j"
	case $name in
		org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) entry="$entry@2\\:start" ;;
		org.eclipse.core.runtime-*) entry="$entry@start" ;;
	esac
	bundles+=("$entry")
done
cat > "$RUN/configuration/config.ini" <<EOF
osgi.bundles=$(IFS=,; echo "${bundles[*]}")
osgi.bundles.defaultStartLevel=4
eclipse.application=com.briraria.qms.common.application
org.osgi.framework.system.packages.extra=org.w3c.css.sac;version\\="1.3.0",org.w3c.css.sac.helpers;version\\="1.3.0",javax.servlet.jsp,org.apache.commons.beanutils,org.jdom,org.jdom.input
EOF

# 6. Run (platform/Start.java: EclipseStarter.run, then exit).
exec java -cp "$(echo "$PLATFORM"/org.eclipse.osgi-[0-9]*.jar):$(echo "$PLATFORM"/xml-apis-ext-[0-9]*.jar)" platform/Start.java \
	-configuration "file:$RUN/configuration/" -data "$RUN/workspace" -consoleLog -clean -clearPersistedState "$@"
