// Android build step for Maven (runs at generate-sources through gmavenplus):
// 1. unpacks each AAR once under target/aars and puts its classes.jar (and libs/*.jar) on the class path;
// 2. makes the AAR resources readable by Debian's aapt v1 (API 29 framework);
// 3. links the app's and the AARs' resources with aapt into R.java, R.txt and a resource apk;
// 4. writes each library's R class with the app's final ids, and Robolectric's test_config.properties.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.DefaultArtifact

def base = project.basedir
def target = new File(project.build.directory)
def aars = new File(target, 'aars')
def framework = '/usr/share/android-framework-res/framework-res.apk'
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def assets = new File(base, 'src/main/assets')
def genR = new File(target, 'generated-sources/r')
def symbols = new File(target, 'aapt')
def resApk = new File(target, 'resources.ap_')

def run = { List cmd ->
    def p = cmd.execute()
    def out = new StringBuilder(), err = new StringBuilder()
    p.waitForProcessOutput(out, err)
    if (p.exitValue() != 0) throw new IllegalStateException("${cmd[0..1].join(' ')} failed:\n$out\n$err")
    out.toString()
}

// android: attributes that the API 29 framework knows
Set known = [] as Set
run(['aapt', 'dump', 'resources', framework]).eachLine { l ->
    def m = l =~ /android:attr\/([A-Za-z0-9_]+)/
    if (m.find()) known << m.group(1)
}

def fixRes = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8'), old = text
        text = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        text = text.replaceAll(/<attr name="android:([A-Za-z0-9_]+)"\s*\/>/) { all, n ->
            known.contains(n) ? all : "<attr name=\"android_$n\" format=\"reference|string|integer|float|color|dimension|boolean|fraction\"/>"
        }
        text = text.replaceAll(/(?s)<item name="android:([A-Za-z0-9_]+)"[^>]*?(\/>|>.*?<\/item>)/) { all, n, rest ->
            known.contains(n) ? all : ''
        }
        text = text.replaceAll(/\sandroid:([A-Za-z0-9_]+)="[^"]*"/) { all, n -> known.contains(n) ? all : '' }
        if (text != old) f.setText(text, 'UTF-8')
    }
}

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
def resolved = new LinkedHashSet()
def resDirs = []
def libraries = [:]   // package -> its R.txt
def testActivities = []   // plain activities that test-scope AARs declare (ui-test-manifest's ComponentActivity)
project.artifacts.each { a ->
    if (a.type != 'aar') { resolved << a; return }
    def dir = new File(aars, "${a.groupId}-${a.artifactId}-${a.version}")
    def done = new File(dir, '.done')
    if (!done.exists()) {
        dir.deleteDir(); dir.mkdirs()
        new java.util.zip.ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                def f = new File(dir, e.name)
                if (e.directory) { f.mkdirs(); return }
                f.parentFile.mkdirs()
                f.withOutputStream { it << zip.getInputStream(e) }
            }
        }
        def res = new File(dir, 'res')
        if (res.isDirectory()) fixRes(res)
        done.text = ''
    }
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) return            // a Kotlin Multiplatform root holds no classes
    a.file = classes
    a.artifactHandler = jarHandler
    resolved << a
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.eachWithIndex { jar, i ->
        def lib = new DefaultArtifact(a.groupId, "${a.artifactId}-lib$i", a.version, a.scope, 'jar', null, jarHandler)
        lib.file = jar
        resolved << lib
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    if (a.scope == 'test') testActivities += (new File(dir, 'AndroidManifest.xml').text =~ /<activity\b[^>]*\/>/).collect { it }
    def rtxt = new File(dir, 'R.txt')
    def aarManifest = new File(dir, 'AndroidManifest.xml')
    if (rtxt.exists() && rtxt.length() > 0 && aarManifest.exists()) {
        def pkg = (aarManifest.text =~ /package="([^"]+)"/)[0][1]
        libraries[pkg] = (libraries[pkg] ?: []) + [rtxt]
    }
}
project.setResolvedArtifacts(resolved)

// link the resources: the app's first, so that it wins. The resource apk is Robolectric's: its manifest
// also declares the test libraries' plain activities (ui-test-manifest's ComponentActivity).
def testManifest = new File(target, 'test-manifest/AndroidManifest.xml')
testManifest.parentFile.mkdirs()
testManifest.text = manifest.text.replace('</application>', testActivities.join('\n') + '\n    </application>')
genR.deleteDir(); genR.mkdirs(); symbols.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '--no-crunch',
           '-M', testManifest.path, '-I', framework, '-J', genR.path, '-F', resApk.path,
           '--output-text-symbols', symbols.path, '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
if (assets.isDirectory()) cmd += ['-A', assets.path]
run(cmd)

// library R classes with the merged ids
def merged = [:]
new File(symbols, 'R.txt').eachLine { l ->
    def p = l.split(' ', 4)
    merged["${p[1]} ${p[2]}"] = l
}
def appPackage = (manifest.text =~ /package="([^"]+)"/)[0][1]
libraries.each { pkg, files ->
    if (pkg == appPackage) return
    def byType = new TreeMap()
    files.each { f ->
        f.eachLine { l ->
            def p = l.split(' ', 4)
            def line = merged["${p[1]} ${p[2]}"]
            if (line) (byType[p[1]] = byType[p[1]] ?: new TreeMap())[p[2]] = line
        }
    }
    def src = new StringBuilder("package $pkg;\n\npublic final class R {\n")
    byType.each { type, entries ->
        src << "  public static final class $type {\n"
        entries.each { name, line ->
            def p = line.split(' ', 4)
            src << "    public static ${p[0]} $name = ${p[3]};\n"
        }
        src << "  }\n"
    }
    src << "}\n"
    def out = new File(genR, pkg.replace('.', '/') + '/R.java')
    out.parentFile.mkdirs()
    out.text = src.toString()
}

// where Robolectric finds the app's resources
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${resApk.absolutePath}\n" +
        "android_merged_manifest=${testManifest.absolutePath}\n" +
        "android_custom_package=$appPackage\n" +
        (assets.isDirectory() ? "android_merged_assets=${assets.absolutePath}\n" : '')
project.addCompileSourceRoot(genR.path)
def stubs = new File(base, 'stubs/java')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)
def tvs = new File(base, 'stubs/tv')
if (tvs.isDirectory()) project.addTestCompileSourceRoot(tvs.path)
