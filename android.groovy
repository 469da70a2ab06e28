// android.groovy: what the Android Gradle Plugin would do, for a plain Maven build.
// Run by gmavenplus (goal execute) in phase generate-sources; needs: project, session, log.
//
// 1. Dependencies marked with the wildcard exclusion <exclusion>*:*</exclusion> are resolved here,
//    Gradle-style: Gradle module metadata (.module) when published, else the POM; highest version
//    wins; dependency constraints and excludes are honoured; KMP roots follow 'available-at' to
//    their Android (or JVM) variant. Maven itself cannot: androidx POMs name AARs without
//    <type>aar</type> and pin exact version ranges that conflict.
// 2. Every AAR on the resolved classpath (also those Maven resolved, e.g. androidx.test:monitor)
//    is unpacked to target/android/aar and replaced by its classes.jar (+ libs/*.jar).
// 3. aapt (Debian package 'aapt') links app + library resources against framework-res.apk into
//    target/android/resources.ap_, writes the app's R.java and R.txt; an R class is generated for
//    every library package from its R.txt with the final ids.
// 4. A merged manifest (app manifest + library <activity> entries) and
//    com/android/tools/test_config.properties are written for Robolectric.
import groovy.transform.Field
import org.apache.maven.artifact.Artifact
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.model.building.ModelBuildingRequest
import org.apache.maven.project.DefaultProjectBuildingRequest
import org.apache.maven.project.ProjectBuilder
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException
import java.util.zip.ZipFile

@Field def P = project
@Field def S = session
@Field def LOG = log
@Field RepositorySystem repoSystem = session.container.lookup(RepositorySystem)
@Field ProjectBuilder projectBuilder = session.container.lookup(ProjectBuilder)
@Field def artifactHandlers = session.container.lookup(org.apache.maven.artifact.handler.manager.ArtifactHandlerManager)
@Field Map metaCache = [:]

String prop(String name, String dflt) { P.properties.getProperty(name) ?: dflt }
File fileProp(String name, String dflt) { def f = new File(prop(name, dflt)); f.absolute ? f : new File(P.basedir, f.path) }
ComparableVersion cv(String v) { new ComparableVersion(v) }
String maxVersion(Collection<String> vs) { vs.findAll { it }.max { cv(it) } }

File fetch(String g, String a, String v, String ext, String classifier = '', boolean optional = false) {
    def art = new org.eclipse.aether.artifact.DefaultArtifact(g, a, classifier ?: '', ext, v)
    try {
        return repoSystem.resolveArtifact(S.repositorySession, new ArtifactRequest(art, P.remoteProjectRepositories, null)).artifact.file
    } catch (ArtifactResolutionException e) {
        if (optional) return null
        throw e
    }
}

// ---- metadata of one module version: its artifact (ext/classifier), dependencies, constraints ----
String cleanVersion(String v) {
    if (v == null) return null
    v = v.trim()
    def m = v =~ /^\[([^,\]]+)\]$/            // [1.2.3]
    if (m) return m[0][1]
    m = v =~ /^[\[(]([^,]*),([^\])]*)[\])]$/     // ranges: take the lower bound (Gradle would take the highest available)
    if (m) return m[0][1] ?: m[0][2]
    return v
}

int variantRank(Map attrs) {
    def cat = attrs['org.gradle.category']
    if (cat != null && cat != 'library') return -1
    if (!(attrs['org.gradle.usage'] in ['java-runtime', 'java-runtime-jars'])) return -1
    def platform = attrs['org.jetbrains.kotlin.platform.type']
    int r = platform == 'androidJvm' ? 30 : platform == 'jvm' ? 20 : platform == null ? 10 : -1
    if (r < 0) return r
    def env = attrs['org.gradle.jvm.environment']
    if (env == 'android') r += 5
    if (attrs['org.gradle.docstype'] != null) return -1
    return r
}

Map meta(String g, String a, String v) {
    def key = "$g:$a:$v".toString()
    if (metaCache.containsKey(key)) return metaCache[key]
    Map m = [ext: null, classifier: '', deps: [], constraints: [], redirect: null]
    File mod = fetch(g, a, v, 'module', '', true)
    if (mod != null) {
        def json = new groovy.json.JsonSlurper().parse(mod)
        def best = json.variants.collect { [it, variantRank(it.attributes ?: [:])] }.findAll { it[1] >= 0 }.max { it[1] }?.getAt(0)
        if (best == null) {
            LOG.debug("android.groovy: no JVM/Android runtime variant in $mod, module ignored")
        } else if (best['available-at']) {
            def at = best['available-at']
            m.redirect = [g: at.group, a: at.module, v: at.version]
        } else {
            def f = best.files ? best.files[0] : null
            if (f != null) {
                String url = f.url
                m.ext = url.endsWith('.aar') ? 'aar' : 'jar'
                String base = "$a-$v".toString()
                String stem = url.substring(0, url.lastIndexOf('.'))
                if (stem != base && stem.startsWith(base + '-')) m.classifier = stem.substring(base.length() + 1)
            }
            best.dependencies?.each { d ->
                def cat = d.attributes?.get('org.gradle.category')
                if (cat in ['platform', 'enforced-platform']) return
                def ver = d.version?.strictly ?: d.version?.requires ?: d.version?.prefers
                if (!ver) return
                m.deps << [g: d.group, a: d.module, v: cleanVersion(ver), ex: (d.excludes ?: []).collect { "${it.group ?: '*'}:${it.module ?: '*'}".toString() }]
            }
            best.dependencyConstraints?.each { d ->
                def ver = d.version?.strictly ?: d.version?.requires ?: d.version?.prefers
                if (ver) m.constraints << [g: d.group, a: d.module, v: cleanVersion(ver)]
            }
        }
    } else {
        def req = new DefaultProjectBuildingRequest(S.projectBuildingRequest)
        req.processPlugins = false
        req.resolveDependencies = false
        req.validationLevel = ModelBuildingRequest.VALIDATION_LEVEL_MINIMAL
        req.remoteRepositories = P.remoteArtifactRepositories
        def pomArt = new org.apache.maven.artifact.DefaultArtifact(g, a, v, 'compile', 'pom', null, artifactHandlers.getArtifactHandler('pom'))
        def model = projectBuilder.build(pomArt, false, req).project.model
        def packaging = model.packaging ?: 'jar'
        m.ext = packaging == 'aar' ? 'aar' : packaging == 'pom' ? null : 'jar'
        model.dependencies.each { d ->
            if (d.optional?.toString() == 'true') return
            if (!((d.scope ?: 'compile') in ['compile', 'runtime'])) return
            if (d.classifier) { LOG.warn("android.groovy: skipping classified dependency $d.groupId:$d.artifactId:$d.classifier of $key"); return }
            m.deps << [g: d.groupId, a: d.artifactId, v: cleanVersion(d.version), ex: d.exclusions.collect { "${it.groupId}:${it.artifactId}".toString() }]
        }
    }
    metaCache[key] = m
    return m
}

boolean excluded(Set<String> ex, String g, String a) {
    ex.contains("$g:$a".toString()) || ex.contains("$g:*".toString()) || ex.contains("*:$a".toString()) || ex.contains('*:*')
}

// ------------------------------------------- 0. sources not yet compiling, left out -------------
// The property excluded.sources lists files under src/main/java that the build leaves out until
// their gaps are filled; the rest is copied to target/src-main, which the Kotlin compiler reads.
File srcMain = new File(P.basedir, 'src/main/java')
File srcCopy = new File(P.build.directory, 'src-main')
Set<String> excludedSources = (prop('excluded.sources', '').split(/\s+/).findAll { it }) as Set
srcCopy.deleteDir()
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = srcMain.toPath().relativize(f.toPath()).toString()
    if (rel in excludedSources) return
    File out = new File(srcCopy, rel)
    out.parentFile.mkdirs()
    out.bytes = f.bytes
}
if (excludedSources) LOG.warn("android.groovy: ${excludedSources.size()} sources left out (excluded.sources)")

// ---------------------------------------------------------------- 1. resolve --------------------
def isWildcard = { dep -> dep.exclusions.any { it.groupId == '*' && it.artifactId == '*' } }
def roots = P.dependencies.findAll(isWildcard).collect { d ->
    [g: d.groupId, a: d.artifactId, v: d.version, scope: d.scope ?: 'compile',
     ex: d.exclusions.findAll { !(it.groupId == '*' && it.artifactId == '*') }.collect { "${it.groupId}:${it.artifactId}".toString() } as Set]
}
Set<Artifact> mavenArtifacts = new LinkedHashSet(P.artifacts)
Map<String, String> mavenVersions = mavenArtifacts.collectEntries { ["${it.groupId}:${it.artifactId}".toString(), it.baseVersion] }
// <dependencyManagement> versions are forced, as Maven does for its own transitive dependencies.
Map<String, String> managed = (P.dependencyManagement?.dependencies ?: []).collectEntries { ["${it.groupId}:${it.artifactId}".toString(), it.version] }

// Walks the graph from the given roots with the given selection; returns requests, constraints, reached, redirected.
def walk = { List rootList, Map<String, String> selected ->
    Map<String, Set<String>> requests = [:].withDefault { new LinkedHashSet<String>() }
    Map<String, Set<String>> constraints = [:].withDefault { new LinkedHashSet<String>() }
    Map<String, Set<String>> visitedEx = [:]
    Set<String> redirected = new LinkedHashSet<String>()
    def queue = new ArrayDeque()
    rootList.each { r -> requests["$r.g:$r.a"] << r.v; queue << [g: r.g, a: r.a, ex: r.ex as Set] }
    while (!queue.isEmpty()) {
        def n = queue.poll()
        String ga = "$n.g:$n.a"
        Set<String> ex = n.ex
        if (visitedEx.containsKey(ga)) {
            def old = visitedEx[ga]
            if (old.every { ex.contains(it) }) continue      // already expanded with fewer (or the same) excludes
            ex = new LinkedHashSet(old.findAll { ex.contains(it) })
        }
        visitedEx[ga] = ex
        String v = selected[ga] ?: maxVersion(requests[ga])
        def m = meta(n.g, n.a, v)
        if (m.redirect) {
            redirected << ga
            def t = m.redirect
            requests["$t.g:$t.a"] << t.v
            queue << [g: t.g, a: t.a, ex: ex]
        }
        m.deps.each { d ->
            if (excluded(ex, d.g, d.a)) return
            requests["$d.g:$d.a"] << d.v
            queue << [g: d.g, a: d.a, ex: (ex + (d.ex as Set)) as Set]
        }
        m.constraints.each { c -> constraints["$c.g:$c.a"] << c.v }
    }
    [requests: requests, constraints: constraints, reached: visitedEx.keySet(), redirected: redirected]
}

Map<String, String> selected = [:]
def result = null
for (int iter = 0; ; iter++) {
    result = walk(roots, selected)
    Map<String, String> next = [:]
    result.reached.each { ga ->
        def vs = new LinkedHashSet(result.requests[ga])
        vs.addAll(result.constraints[ga] ?: [])
        if (mavenVersions[ga]) vs << mavenVersions[ga]
        next[ga] = managed[ga] ?: maxVersion(vs)
    }
    if (next == selected) break
    if (iter > 30) throw new IllegalStateException('android.groovy: dependency versions do not converge')
    selected = next
}
Set<String> redirected = result.redirected
def fromCompile = walk(roots.findAll { it.scope == 'compile' }, selected).reached
def fromProvided = walk(roots.findAll { it.scope == 'provided' }, selected).reached

// --------------------------------------------------- 2. artifacts, AARs -> classes.jar ----------
File aarRoot = new File(P.build.directory, 'android/aar')
def jarHandler = new org.apache.maven.artifact.handler.DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.extension = 'jar'
jarHandler.language = 'java'

Map<String, Artifact> finalArtifacts = new LinkedHashMap()
mavenArtifacts.each { art ->
    String ga = "$art.groupId:$art.artifactId"
    if (selected.containsKey(ga) || redirected.contains(ga)) return   // replaced by the Gradle-style resolution
    finalArtifacts["$ga:${art.classifier ?: ''}:$art.type".toString()] = art
}
selected.each { ga, v ->
    if (redirected.contains(ga)) return
    def (g, a) = ga.split(':')
    def m = meta(g, a, v)
    if (m.ext == null) return                                          // pom-only module
    String scope = fromCompile.contains(ga) ? 'compile' : fromProvided.contains(ga) ? 'provided' : 'test'
    def mavenArt = mavenArtifacts.find { it.groupId == g && it.artifactId == a }
    if (mavenArt != null && scope == 'test' && mavenArt.scope in ['compile', 'provided', 'runtime']) scope = mavenArt.scope
    File f = fetch(g, a, v, m.ext, m.classifier)
    def art = new org.apache.maven.artifact.DefaultArtifact(g, a, v, scope, m.ext, m.classifier ?: null,
            m.ext == 'aar' ? artifactHandlers.getArtifactHandler('aar') : artifactHandlers.getArtifactHandler('jar'))
    art.file = f
    art.resolved = true
    finalArtifacts["$ga:${m.classifier}:$m.ext".toString()] = art
}

// Library resources are compiled by aapt2 nowadays, often against a newer framework than Debian's
// framework-res.apk (API 29): rewrite the forms the old aapt rejects and drop references to
// framework attributes it does not know (e.g. android:lStar, API 31).
@Field Set<String> frameworkAttrs = null
Set<String> frameworkAttrs() {
    if (frameworkAttrs == null) {
        File fw = fileProp('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk')
        def out = [prop('android.aapt', 'aapt'), 'dump', 'resources', fw.path].execute()
        def text = new StringBuilder(), err = new StringBuilder()
        out.waitForProcessOutput(text, err)
        frameworkAttrs = ((text.toString() =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+)/).collect { it[1] }) as Set
        if (frameworkAttrs.isEmpty()) throw new IllegalStateException("no attrs read from $fw: $err")
    }
    frameworkAttrs
}
String aapt1Compatible(String xml) {
    def known = frameworkAttrs()
    xml = xml.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, name -> known.contains(name) ? all : '' }
    xml = xml.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { all, name -> known.contains(name) ? all : '' }
    xml = xml.replaceAll(/(?s)<item\s+name="android:(\w+)"\s*>.*?<\/item>/) { all, name -> known.contains(name) ? all : '' }
    xml.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
       .replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
       .replaceAll(/(?s)<overlayable\b.*?<\/overlayable>/, '')
       .replaceAll(/(?s)<macro\b.*?<\/macro>/, '')
       .replaceAll(/(?s)<staging-public-group\b.*?<\/staging-public-group>/, '')
}

def aars = []   // [artifact, dir, package]
def unpack = { File aar, File dir ->
    File marker = new File(dir, '.unpacked')
    if (marker.exists() && marker.lastModified() >= aar.lastModified()) return
    dir.deleteDir(); dir.mkdirs()
    new ZipFile(aar).withCloseable { z ->
        z.entries().each { e ->
            def n = e.name
            if (e.directory) return
            if (n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' || n.startsWith('res/') || n.startsWith('assets/')
                    || (n.startsWith('libs/') && n.endsWith('.jar'))) {
                File out = new File(dir, n)
                out.parentFile.mkdirs()
                z.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
                if (n ==~ /res\/[^\/]+\/[^\/]+\.xml/) out.text = aapt1Compatible(out.getText('UTF-8'))
            }
        }
    }
    if (!new File(dir, 'classes.jar').exists()) {
        new java.util.zip.ZipOutputStream(new FileOutputStream(new File(dir, 'classes.jar'))).close()
    }
    marker.text = aar.name
}
new ArrayList(finalArtifacts.values()).each { art ->
    if (art.type != 'aar' || art.file == null || !art.file.name.endsWith('.aar')) return
    File dir = new File(aarRoot, "${art.groupId}/${art.artifactId}-${art.version}")
    unpack(art.file, dir)
    def manifestFile = new File(dir, 'AndroidManifest.xml')
    def pkg = manifestFile.exists() ? ((manifestFile.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }) : null
    aars << [art: art, dir: dir, pkg: pkg]
    art.file = new File(dir, 'classes.jar')
    art.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { lib ->
        def extra = new org.apache.maven.artifact.DefaultArtifact(art.groupId, art.artifactId, art.version, art.scope, 'jar',
                'aarlib-' + lib.name.replace('.jar', ''), jarHandler)
        extra.file = lib
        extra.resolved = true
        finalArtifacts["$art.groupId:$art.artifactId:aarlib-$lib.name:jar".toString()] = extra
    }
}
P.setResolvedArtifacts(new LinkedHashSet(finalArtifacts.values()))

File depsReport = new File(P.build.directory, 'android/dependencies.txt')
depsReport.parentFile.mkdirs()
depsReport.text = finalArtifacts.values().collect { "${it.groupId}:${it.artifactId}:${it.type}${it.classifier ? ':' + it.classifier : ''}:${it.version}:${it.scope} -> ${it.file}" }.sort().join('\n') + '\n'
LOG.info("android.groovy: ${finalArtifacts.size()} artifacts on the classpath (${aars.size()} AARs), list in $depsReport")

// ------------------------------------------------------------- 3. resources: aapt + R ----------
String appPackage = prop('android.package', P.groupId)
File androidDir = new File(P.build.directory, 'android')
File manifest = fileProp('android.manifest', 'src/main/AndroidManifest.xml')
if (!manifest.exists()) {
    manifest = new File(androidDir, 'AndroidManifest.xml')
    manifest.text = """<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="$appPackage">
    <application/>
</manifest>
"""
    LOG.info("android.groovy: no app manifest, generated $manifest")
} else {
    def mm = manifest.text =~ /package\s*=\s*"([^"]+)"/
    if (mm.find()) appPackage = mm.group(1)
}
// Library <activity> entries (e.g. ui-test-manifest's ComponentActivity for createComposeRule) go into
// the manifest that aapt compiles into the resource apk: Robolectric reads the activities from there.
def activities = new StringBuilder()
aars.each { aar ->
    File mf = new File(aar.dir, 'AndroidManifest.xml')
    if (!mf.exists()) return
    (mf.text =~ /(?s)<activity\b(?:[^>]*?\/>|[^>]*?(?<!\/)>.*?<\/activity>)/).each { String el ->
        el = el.replaceAll(/\s+tools:\w+="[^"]*"/, '').replace('${applicationId}', appPackage)
        if (!manifest.text.contains(el)) activities << '        ' << el << '\n'
    }
}
File mergedManifest = new File(androidDir, 'merged/AndroidManifest.xml')   // aapt insists on this file name
mergedManifest.parentFile.mkdirs()
def mtext = manifest.text
if (activities.length() > 0) {
    if (mtext =~ /<application\b[^>]*\/>/) mtext = mtext.replaceFirst(/<application\b([^>]*)\/>/, '<application$1>\n</application>')
    int idx = mtext.lastIndexOf('</application>')
    mtext = mtext.substring(0, idx) + activities + '    ' + mtext.substring(idx)
}
mergedManifest.text = mtext
File resDir = fileProp('android.res', 'src/main/res')
File frameworkRes = fileProp('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk')
String aapt = prop('android.aapt', 'aapt')
File genDir = new File(P.build.directory, 'generated-sources/android-r')
File apk = new File(androidDir, 'resources.ap_')
genDir.deleteDir(); genDir.mkdirs()

def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', mergedManifest.path, '-I', frameworkRes.path, '-F', apk.path, '-J', genDir.path,
           '--output-text-symbols', androidDir.path,
           '--min-sdk-version', prop('android.minSdk', '24'), '--target-sdk-version', prop('android.targetSdk', '35')]
if (resDir.isDirectory()) cmd += ['-S', resDir.path]
aars.each { if (new File(it.dir, 'res').isDirectory()) cmd += ['-S', new File(it.dir, 'res').path] }
File assetsDir = fileProp('android.assets', 'src/main/assets')
if (assetsDir.isDirectory()) cmd += ['-A', assetsDir.path]
new File(androidDir, 'aapt-command.txt').text = cmd.join(' ') + '\n'
def proc = cmd.execute()
def aaptOut = new StringBuilder(), aaptErr = new StringBuilder()
proc.waitForProcessOutput(aaptOut, aaptErr)
if (proc.exitValue() != 0) {
    throw new IllegalStateException("aapt failed (${proc.exitValue()}):\n$aaptErr\n$aaptOut")
}
if (aaptErr.toString().trim()) LOG.debug("aapt: $aaptErr")

// merged symbol table: type -> name -> [kind ('int' | 'int[]'), value]
Map<String, Map<String, List<String>>> symbols = [:].withDefault { [:] }
new File(androidDir, 'R.txt').eachLine { line ->
    def mm = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
    if (mm.find()) symbols[mm.group(2)][mm.group(3)] = [mm.group(1), mm.group(4)]
}
// The app's R.java from aapt is kept only if the sources do not already have one.
String appRPath = appPackage.replace('.', '/') + '/R.java'
if (P.compileSourceRoots.any { new File(it, appRPath).exists() }) {
    new File(genDir, appRPath).delete()
    LOG.info("android.groovy: sources already contain $appRPath, the generated one is dropped")
}
// One R per library package, holding that library's symbols (from its R.txt) with the final ids.
Map<String, Map<String, Map<String, List<String>>>> libSymbols = [:].withDefault { [:].withDefault { [:] } }
int missing = 0
aars.each { aar ->
    File rtxt = new File(aar.dir, 'R.txt')
    if (aar.pkg == null || aar.pkg == appPackage || !rtxt.exists()) return
    rtxt.eachLine { line ->
        def mm = line =~ /^(int\[\]|int) (\w+) (\w+) (.*)$/
        if (!mm.find()) return
        def (kind, type, name, value) = [mm.group(1), mm.group(2), mm.group(3), mm.group(4)]
        def merged = symbols[type][name]
        if (merged == null) { missing++; merged = [kind, kind == 'int[]' ? '{ }' : '0'] }
        libSymbols[aar.pkg][type][name] = merged
    }
}
libSymbols.each { pkg, types ->
    def sb = new StringBuilder("package $pkg;\n\n/** Generated by android.groovy from the library's R.txt and the app's final ids. */\npublic final class R {\n  private R() {}\n")
    types.each { type, names ->
        sb << "  public static final class $type {\n    private ${type}() {}\n"
        names.each { name, kv -> sb << "    public static ${kv[0]} $name = ${kv[1].startsWith('{') ? 'new int[] ' + kv[1] : kv[1]};\n" }
        sb << '  }\n'
    }
    sb << '}\n'
    File out = new File(genDir, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = sb.toString()
}
if (missing) LOG.warn("android.groovy: $missing library symbols were not in the linked resources (set to 0)")
P.addCompileSourceRoot(genDir.path)
LOG.info("android.groovy: aapt linked ${aars.count { new File(it.dir, 'res').isDirectory() }} library res dirs into $apk; R classes for ${libSymbols.size()} library packages")

// ------------------------------------------------------------ 4. Robolectric: test_config ----
File testConfig = new File(P.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = """# written by android.groovy
android_merged_manifest=${mergedManifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=$appPackage
"""
LOG.info("android.groovy: Robolectric config in $testConfig")
