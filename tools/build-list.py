#!/usr/bin/env python3
"""Usage: tools/build-list.py REPO [--retry PREFIX ...]
Runs `mvn -o -q compile` in REPO; every file under target/build-src that has an error is added to
build-excludes.txt; repeats until the build passes. --retry first removes the listed paths (or path
prefixes) from build-excludes.txt, so that those files are tried again. Prints what it excluded."""
import os, re, subprocess, sys
repo=sys.argv[1]; ex=repo+'/build-excludes.txt'
retry=sys.argv[3:] if len(sys.argv)>2 and sys.argv[2]=='--retry' else []
lines=[l.rstrip('\n') for l in open(ex)]
if retry:
    kept=[]; head=''
    for l in lines:
        if l.startswith('#'): head=l
        if l.startswith('#') or head.startswith("# can't") or not any(l.startswith(p) for p in retry): kept.append(l)
    lines=kept
    open(ex,'w').write('\n'.join(lines)+'\n')
excluded=[]
for it in range(40):
    r=subprocess.run(['mvn','-o','-q','compile'],cwd=repo,capture_output=True,text=True)
    out=r.stdout+r.stderr
    open(repo+'/target/loop_last.log','w').write(out)
    files=set(re.findall(r'target/build-src/(\S+?\.(?:kt|java))',out))
    lines=[l.rstrip('\n') for l in open(ex)]
    new=sorted(files-set(lines))
    if r.returncode==0: break
    if not new:
        print(out[-4000:]); print('LOOP: build fails but no new file to exclude (see above)'); sys.exit(1)
    excluded+=new
    sys.path.insert(0,os.path.dirname(os.path.abspath(__file__))); import excl
    open(ex,'w').write(excl.rebuild(lines, excl.paths(lines)|set(new)))
print('LOOP: build passes; newly excluded:', len(excluded))
for f in excluded: print('  ', f)
