"""Structure-keeping edits of build-excludes.txt: groups under '# ' headings."""
NOT_YET = '# not compiled yet'
def parse(lines):
    groups = []  # [heading, [paths]]
    pre = []
    for l in lines:
        l = l.rstrip('\n')
        if not l: continue
        if l.startswith('#'):
            if l.startswith('# Files of the first commit') : pre.append(l); continue
            groups.append([l, []])
        else:
            if not groups: groups.append([NOT_YET, []])
            groups[-1][1].append(l)
    return pre, groups
def render(pre, groups):
    out = list(pre)
    for h, ps in groups:
        if not ps and h != NOT_YET: continue
        out.append(h); out += sorted(set(ps))
    return '\n'.join(out) + '\n'
def heading_of(groups, path):
    for h, ps in groups:
        if path in ps: return h
    return None
def rebuild(ours_lines, keep, theirs_lines=()):
    """keep: the set of paths that stay excluded. Groups come from ours, then theirs, else 'not compiled yet'."""
    pre, g = parse(ours_lines)
    _, tg = parse(theirs_lines)
    for grp in g: grp[1] = [p for p in grp[1] if p in keep]
    have = set(p for _, ps in g for p in ps)
    for p in sorted(keep - have):
        h = heading_of(tg, p) or NOT_YET
        for grp in g:
            if grp[0] == h: grp[1].append(p); break
        else: g.append([h, [p]])
    if not any(h == NOT_YET for h, _ in g): g.insert(0, [NOT_YET, []])
    return render(pre, g)
def paths(lines):
    return set(l.strip() for l in lines if l.strip() and not l.startswith('#'))
