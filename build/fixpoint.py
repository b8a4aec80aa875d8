#!/usr/bin/env python3
"""Developer tool: finds which sources compile together, as the Maven build compiles them.

It compiles src/main/java, stubs/java and the candidates in src/pending/java (Kotlin first, then
Java, against the same class path as the pom), drops each file that fails, and repeats until what
is left compiles. It writes, under --out (default target/fixpoint):
  report.txt  each dropped file with its first errors
  ok.txt      the pending files that compile with the build
With --move it git-mv's those pending files back into src/main/java.
Run `mvn -B generate-sources` once first (it unpacks the AARs).
"""
import argparse, glob, os, re, shutil, subprocess, sys, collections

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
M2 = os.path.expanduser('~/.m2/repository')
KOTLIN = '1.7.21'


def sh(cmd, **kw):
    return subprocess.run(cmd, capture_output=True, text=True, **kw)


def classpath(out):
    cache = os.path.join(out, 'cp.txt')
    if not os.path.exists(cache) or os.path.getmtime(cache) < os.path.getmtime(os.path.join(ROOT, 'pom.xml')):
        r = sh(['mvn', '-B', '-q', '-o', 'dependency:build-classpath', '-DincludeScope=compile',
                '-Dmdep.outputFile=' + cache], cwd=ROOT)
        if r.returncode:
            sys.exit('mvn dependency:build-classpath failed:\n' + r.stdout + r.stderr)
    jars = [j for j in open(cache).read().strip().split(':') if j.endswith('.jar')]
    for d in sorted(glob.glob(os.path.join(ROOT, 'target/aar/unpacked/*'))):
        if '/test' in d:
            continue
        jars += [j for j in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs/*.jar'))
                 if os.path.exists(j)]
    return jars


def make_r(out):
    r_dir = os.path.join(out, 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    res = ['-S', os.path.join(ROOT, 'src/main/res')]
    pkgs = ['com.framework', 'com.cyvoza.comm', 'com.obsarex.uikit', 'com.scwang.smartrefresh.layout', 'com.skateboard.zxinglib', 'skin.support']
    for aar in sorted(glob.glob(os.path.join(ROOT, 'target/aar/main/*.aar'))):
        d = os.path.join(ROOT, 'target/aar/unpacked', os.path.basename(aar)[:-4])
        if os.path.isdir(os.path.join(d, 'res')):
            res += ['-S', os.path.join(d, 'res')]
        m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml')).read())
        if m:
            pkgs.append(m.group(1))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M',
           os.path.join(ROOT, 'src/main/AndroidManifest.xml'), '-I',
           '/usr/share/android-framework-res/framework-res.apk'] + res + [
           '-J', r_dir, '--extra-packages', ':'.join(pkgs)]
    r = sh(cmd)
    if r.returncode:
        sys.exit('aapt failed:\n' + r.stdout + r.stderr)
    return sorted(glob.glob(os.path.join(r_dir, '**/*.java'), recursive=True))


def sources(root):
    return sorted(glob.glob(os.path.join(ROOT, root, '**/*.kt'), recursive=True) +
                  glob.glob(os.path.join(ROOT, root, '**/*.java'), recursive=True))


KT_ERR = [re.compile(r'^(?:e: )?(?:file://)?([^: ]+\.(?:kt|java)):(\d+):\d+: error: (.*)$'),
          re.compile(r'^e: (?:file://)?([^: ]+\.(?:kt|java)): \((\d+), \d+\): (.*)$')]
JAVA_ERR = re.compile(r'^(/[^:]+\.java):(\d+): error: (.*)$')


def errors(text, pats):
    found = collections.OrderedDict()
    lines = text.splitlines()
    for i, line in enumerate(lines):
        for p in pats:
            m = p.match(line)
            if m:
                msg = m.group(3)
                for nxt in lines[i + 1:i + 5]:
                    if nxt.strip().startswith('symbol:'):
                        msg += ' ' + ' '.join(nxt.split())
                        break
                found.setdefault(os.path.join(ROOT, m.group(1)), []).append('%s: %s' % (m.group(2), msg))
                break
    return found


def locate(fq, live):
    parts = fq.split('.')
    for n in range(len(parts), 0, -1):
        stem = '/'.join(parts[:n])
        for f in live:
            if f.endswith('/' + stem + '.java') or f.endswith('/' + stem + '.kt'):
                return f
    return None


class Slot:
    """At most three compilations at once on this machine (each takes a few GB)."""
    def __enter__(self):
        import fcntl, time
        while True:
            for i in range(3):
                fd = open('/tmp/fixpoint-slot-%d.lock' % i, 'w')
                try:
                    fcntl.flock(fd, fcntl.LOCK_EX | fcntl.LOCK_NB)
                    self.fd = fd
                    return self
                except OSError:
                    fd.close()
            time.sleep(2)

    def __exit__(self, *a):
        self.fd.close()


def kotlinc(kts, javas, cp, out):
    d = os.path.join(out, 'kt')
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
    kc = [os.path.join(M2, p) for p in [
        'org/jetbrains/kotlin/kotlin-compiler/%s/kotlin-compiler-%s.jar' % (KOTLIN, KOTLIN),
        'org/jetbrains/kotlin/kotlin-stdlib/%s/kotlin-stdlib-%s.jar' % (KOTLIN, KOTLIN),
        'org/jetbrains/kotlin/kotlin-script-runtime/%s/kotlin-script-runtime-%s.jar' % (KOTLIN, KOTLIN),
        'org/jetbrains/kotlin/kotlin-reflect/%s/kotlin-reflect-%s.jar' % (KOTLIN, KOTLIN),
        'org/jetbrains/annotations/13.0/annotations-13.0.jar']]
    kc += glob.glob(os.path.join(M2, 'org/jetbrains/intellij/deps/trove4j/*/trove4j-*.jar'))[:1]
    plugin = os.path.join(ROOT, 'target/tools/kotlin-android-extensions-relocated.jar')
    args = os.path.join(out, 'kt-args.txt')
    with open(args, 'w') as f:
        f.write('\n'.join(['-classpath', ':'.join(cp), '-d', d, '-jvm-target', '1.8', '-nowarn',
                           '-no-stdlib', '-no-reflect', '-Xskip-metadata-version-check', '-Xnullability-annotations=@android.annotation:warn',
                           '-Xplugin=' + plugin, '-P',
                           'plugin:org.jetbrains.kotlin.android:package=cn.cyvoza.stockalert,'
                           'plugin:org.jetbrains.kotlin.android:variant=main;%s,'
                           'plugin:org.jetbrains.kotlin.android:features=views'
                           % os.path.join(ROOT, 'src/main/res')] + kts + javas))
    with Slot():
        r = sh(['java', '-Xmx4g', '-cp', ':'.join(kc), 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '@' + args], cwd=ROOT)
    return r.returncode, errors(r.stdout + r.stderr, KT_ERR), r.stdout + r.stderr, d


def javac(javas, cp, ktout, out):
    d = os.path.join(out, 'java')
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(d)
    args = os.path.join(out, 'java-args.txt')
    with open(args, 'w') as f:
        f.write('\n'.join(['-classpath', ':'.join(cp + [ktout]), '-d', d, '-encoding', 'UTF-8', '-nowarn',
                           '-proc:none', '-source', '8', '-target', '8', '-Xmaxerrs', '100000'] + javas))
    with Slot():
        r = sh(['javac', '-J-Xmx3g', '@' + args], cwd=ROOT)
    return r.returncode, errors(r.stdout + r.stderr, [JAVA_ERR]), r.stdout + r.stderr


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--out', default=os.path.join(ROOT, 'target/fixpoint'))
    ap.add_argument('--move', action='store_true')
    ap.add_argument('--only', help='regex: pending candidates to try (others left out)')
    a = ap.parse_args()
    out = os.path.abspath(a.out)
    os.makedirs(out, exist_ok=True)
    cp = classpath(out)
    rfiles = make_r(out)
    fixed = sources('src/main/java') + sources('stubs/java')
    pending = sources('src/pending/java')
    if a.only:
        pending = [p for p in pending if re.search(a.only, p)]
    dropped = collections.OrderedDict()
    rnd = 0
    while True:
        rnd += 1
        fixed = sources('src/main/java') + sources('stubs/java')
        pending = [p for p in pending if os.path.exists(p)]
        live = [f for f in fixed + pending if f not in dropped]
        kts = [f for f in live if f.endswith('.kt')]
        javas = [f for f in live if f.endswith('.java')] + rfiles
        if kts:
            rc, errs, text, ktout = kotlinc(kts, javas, cp, out)
            bad = {f: e for f, e in errs.items() if f.endswith('.kt') or f.endswith('.java')}
            for m in re.finditer(r'^\s+class ([\w.$]+), unresolved supertypes: (.*)$', text, re.M):
                f = locate(m.group(1), live)
                if f:
                    bad.setdefault(f, ['unresolved supertypes: ' + m.group(2)])
            if rc and not bad:
                sys.exit('kotlinc failed without file errors:\n' + text[-3000:])
            if bad:
                for f, e in bad.items():
                    dropped.setdefault(f, e)
                print('round %d: kotlin dropped %d' % (rnd, len(bad)), flush=True)
                continue
        else:
            ktout = os.path.join(out, 'kt')
            os.makedirs(ktout, exist_ok=True)
        rc, errs, text = javac(javas, cp, ktout, out)
        if rc and not errs:
            sys.exit('javac failed without file errors:\n' + text[-3000:])
        if errs:
            for f, e in errs.items():
                dropped.setdefault(f, e)
            print('round %d: java dropped %d' % (rnd, len(errs)), flush=True)
            continue
        break
    rel = lambda f: os.path.relpath(f, ROOT)
    with open(os.path.join(out, 'report.txt'), 'w') as f:
        for p, e in dropped.items():
            tag = 'BROKEN IN BUILD ' if p in fixed else ''
            f.write('%s%s\n%s\n' % (tag, rel(p), ''.join('    %s\n' % x for x in e[:8])))
    ok = [p for p in pending if p not in dropped]
    with open(os.path.join(out, 'ok.txt'), 'w') as f:
        f.write(''.join(rel(p) + '\n' for p in ok))
    broken = [p for p in dropped if p in fixed]
    print('compiles: %d pending files; dropped %d; broken in build: %d' % (len(ok), len(dropped), len(broken)))
    for p in broken:
        print('  BROKEN', rel(p), dropped[p][:2])
    if a.move and not broken:
        for p in ok:
            dst = os.path.join(ROOT, 'src/main/java', os.path.relpath(p, os.path.join(ROOT, 'src/pending/java')))
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if sh(['git', 'mv', p, dst], cwd=ROOT).returncode:
                os.rename(p, dst)  # a new file git does not track yet
        print('moved %d files' % len(ok))


if __name__ == '__main__':
    main()
