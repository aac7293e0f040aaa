#!/usr/bin/env python3
"""Writes the game's placeholder resources into src/main/resources (run from anywhere; the output is committed).

Images are flat-colour PNGs, each .anj holds one flat frame for every action id, each <level>.sce is a walled room
with the entries, doors, path points, actors and NPCs that the level's scripts (AnimatedSprite.loadLevel) and
ItemTables refer to, in the formats that TileMap (.sce) and AnimationData (.anj) read. The original art and maps are lost;
these only make the game run.
"""
import os, struct, zlib, hashlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def png(name, w, h):
    rgb = hashlib.md5(name.encode()).digest()[:3]
    row = rgb * (w // 2) + b'\x40\x40\x40' * (w // 2) if name == 'tiles' else rgb * w   # tiles: dark grey wall tile
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
    raw = (b'\0' + row) * h
    write(name + '.png', b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
          + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


# Images the code loads by name, sized where the code reads the size.
IMAGES = {
    'menu_3': (35, 16), 'title_7': (176, 208), 'title_frame': (90, 40), 'title_word': (64, 96), 'menu_4': (29, 14),
    'menu_2': (100, 20), 'ui02': (95, 19), 'menu_money': (15, 15), 'menu_word1': (60, 16), 'menu_word5': (60, 16),
    'press': (80, 12), 'title_46': (14, 14), 'menu_lv': (24, 8), 'menu_word3': (60, 16), 'menu_5': (20, 20),
    'menu_7': (20, 20),
    'duihuakuang1': (54, 18), 'duihuakuang2': (54, 18),  # 9-slice frames (width/3 x height/3), whole as name tag
    'questlabel': (42, 25),                              # two 21x25 quest marks
    'gongdian': (176, 208), 'menu_number1': (176, 208), 'ui0': (176, 208), 'shandong': (176, 208),
    'font0': (66, 8), 'font1': (66, 8),                  # Tables: 6x8 glyphs, digits 0..9 then the symbol
    'tiles': (32, 16),                                   # the maps' tileset: tile 0 floor, tile 1 wall
}
# Tables.spriteIds, as BattleScreen's drawing cuts them: 1 turn icons (5 x 19px), 3 ring (5 cells), 4 HP/SP labels (two
# halves), 6 and 8 digit sheets (11 and 10 glyphs), 13 status cards (4 x 56px), 17 and 18 arrows (2 cells);
# BattleScene draws 11 as a 9-slice talk frame in battle.
BATTLE = {1: (95, 19), 3: (100, 20), 4: (16, 16), 6: (66, 8), 8: (60, 8), 11: (54, 18), 13: (224, 26), 17: (20, 10),
          18: (20, 10)}
for i in range(19):
    IMAGES['battle%d' % i] = BATTLE.get(i, (16, 16))
for i in range(11):
    IMAGES['face%d' % i] = (48, 48)                   # CharacterTable.portraitNames

# Tables.animationIds: heroes on the map and in battle, map objects, enemies, battle effects.
ANIMS = [0, 1, 2, 3, 10, 11, 12, 13, 20, 21, 26, 27, 28, 31, 35, 36, 39, 41, 42, 43, 46, 50, 51, 54, 88, 89, 101,
         110, 112, 113, 120, 123, 124, 127, 128, 131, 138, 139, 140, 141, 142, 143, 145, 146, 147, 148, 149, 150,
         151, 154, 156, 158, 159, 160, 161, 162, 163, 164, 166, 167, 169, 175, 177, 178, 179, 182, 189, 190, 191,
         192, 193, 194, 195, 196, 199, 270, 276, 277, 279, 280, 284, 286, 288, 291, 292, 293, 295, 296, 350]


def anj(sid):
    """One image, one module, one frame; actions 0..23, each shown for 6 ticks (battle effects 1 tick: they fly 20 px per loop and must land before the hit ends); the last entry only ends it."""
    if sid >= 270:
        w, h, dx, dy = 32, 32, -16, -24          # battle effects
    elif sid in (20, 21, 88, 89):
        w, h, dx, dy = 48, 48, -24, -44          # bosses
    elif 10 <= sid < 100:
        w, h, dx, dy = 24, 32, -12, -30          # heroes and monsters in battle
    else:
        w, h, dx, dy = 16, 24, -8, -20           # map sprites over their 16x16 box centred on (x, y)
    name = 'anim%d' % sid
    png(name, w, h)
    d = struct.pack('>IB', 0x616A3200, 1) + bytes([len(name)]) + name.encode()
    d += struct.pack('>hbhhhh', 1, 0, 0, 0, w, h)
    d += struct.pack('>hhhbbhhb', 1, dx, dy, 1, 0, 0, 0, 0)
    d += struct.pack('>h', 24) + b''.join(struct.pack('>hbhhhh', a, 2, 0, 0, 0, 1 if sid >= 270 else 6) for a in range(24))
    write(name + '.anj', d)


# ---- maps -------------------------------------------------------------------------------------------------------
W, H = 20, 15
PILLARS = [(5, 4), (14, 4), (5, 10), (14, 10)]
# door slots: door tile, inward step; the arrival entry is two steps in, guard zones one and three steps in
SLOTS = [((1, 7), (1, 0)), ((18, 7), (-1, 0)), ((10, 1), (0, 1)), ((10, 13), (0, -1)), ((1, 2), (1, 0))]
# doors; from 16, 1, 2 and 3 the later levels open only through 3 -> 4 (full version) and the story-held 16 -> 17
EDGES = [(1, 2), (2, 3), (3, 4), (4, 5), (5, 6), (6, 7), (4, 8), (8, 9), (9, 10), (10, 11), (11, 12), (12, 13),
         (10, 14), (14, 15), (1, 16), (16, 17), (17, 18), (10, 19), (19, 20), (20, 17), (18, 21), (21, 22), (22, 23)]
SPAWNS = {2: 1, 3: 2, 5: 2, 6: 3, 8: 2, 9: 2, 11: 3, 12: 2, 14: 1, 15: 2, 16: 2, 17: 2, 19: 3, 20: 2, 21: 2, 22: 2,
          23: 2}                                   # chests from addSpawnPoints(200+k, 300+k, 30+10k, …)
ENCOUNTERS = [3, 5, 6, 7, 8, 9, 11, 12, 14, 15, 16, 17, 19, 20, 21, 22, 23]   # ItemTables.rollSpawn
ACTOR = {1: 1, 2: 2, 10: 161, 30: 162, 31: 163, 32: 164, 33: 166, 35: 167, 37: 169, 38: 182, 45: 191, 46: 199,
         47: 192, 39: 154, 40: 156, 41: 182}       # script id -> map object id (kind-3 NPC types of setupSprite)
TALK = (-22203, -18), (-2006, -1), (30893, 5)     # NPC talk (runScript -18) on key 5
NOOP = (-22203, -45), (30893, 5)                  # a kind-3 NPC that reacts to key 5 (BattleScene 2222-2235)
# per level: script ids of hidden actors and of visible talkers, other sprites (object, script id, props), script
# entries {id: at the door to level m, or None}, path points {id: node run on arrival, 0 for none} ('back': the
# point stands behind the guard of door m), guard zones [(door m, steps in, node)], one other zone (tile, size, node)
LEVELS = {
    1: dict(actors=[30, 31], sprites=[(1, 1, ()), (2, 2, ())], entries={0: None},
            points={0: 0, 1: 0, 2: 6, 3: 8, 4: 10, 5: 13, 6: 15, 7: 17, 15: 0, 16: 0, 17: 0}),
    2: dict(actors=[30, 31, 32], entries={0: None, 1: None, 2: None}, points={0: 0, 1: 0, 2: 0, 3: 0, 4: 0}),
    4: dict(actors=[30, 31], talkers=[39, 40, 41, 35, 45], sprites=[(10, 10, ())], entries={3: 5},
            points={0: 0, 1: 0, 2: 0, 3: 0, 4: 3, 10: 202}, back={10: 8}, guards=[(8, 1, 200)]),
    7: dict(actors=[30, 35, 45], points={0: 102, 1: 104, 2: 107, 3: 0}, zone=((4, 7), (16, 208), 100)),
    10: dict(talkers=[39, 40, 41, 45, 46], actors=[47], sprites=[(10, 10, ()), (158, -1, NOOP), (159, -1, NOOP),
             (160, -1, NOOP)], points={3: 102, 7: 112, 8: 116, 20: 202}, back={20: 19}, guards=[(19, 1, 200)]),
    12: dict(entries={1: 13}),
    13: dict(actors=[30, 31, 45, 47], points={0: 0, 1: 0, 2: 0, 4: 0, 5: 0}),
    16: dict(entries={0: None, 4: None, 1: 17}, points={3: 0, 10: 0, 11: 7, 12: 209, 13: 223},
             back={12: 17, 13: 17}, guards=[(17, 1, 200), (17, 3, 100)]),
    17: dict(entries={1: 18}),
    18: dict(actors=[30, 31, 33, 37, 38], points={0: 0, 1: 0, 2: 0, 3: 0, 4: 2, 5: 0, 6: 5}),
    21: dict(entries={2: 22}),
    23: dict(actors=[30, 31, 45], points={0: 0, 1: 0, 2: 0}),
}


def px(t):
    return t * 16 + 8


def obj(oid, tile, props=(), first=None):
    d = struct.pack('<hii', oid, px(tile[0]), px(tile[1])) + bytes(36)
    props = list(props)
    if first is not None:
        props.insert(0, (9781, first))
    d += struct.pack('<i', len(props))
    for key, val in props:
        kind = {-24039: 0, -22203: 0, 7898: 0}.get(key, 2 if key in (9121, 30893, -15897, 14335) else 1)
        d += struct.pack('<hh', kind, key) + struct.pack({0: '<b', 1: '<h', 2: '<i'}[kind], val)
    return d


def zone(tile, size, node):
    return obj(101, tile, [(7898, 1), (-15897, size[0]), (14335, size[1]), (-22203, -6), (9121, node), (30893, 1)])


def level(n, spec):
    solid = set((x, y) for x in range(W) for y in range(H) if x in (0, W - 1) or y in (0, H - 1)) | set(PILLARS)
    objs, used, slot, span = [], set(), {}, {}
    near = [b if a == n else a for a, b in EDGES if n in (a, b)]
    for i, m in enumerate(near):
        (dx, dy), (sx, sy) = SLOTS[i]
        slot[m] = [(dx + k * sx, dy + k * sy) for k in range(5)]
        span[m] = (16 + 32 * abs(sy), 16 + 32 * abs(sx))        # a guard zone spans the corridor
        solid |= {(dx + sy, dy + sx), (dx - sy, dy - sx)}       # walls beside the door
        used |= set(slot[m])
        objs.append(obj(101, slot[m][0], [(7898, 1), (-15897, 16), (14335, 16), (-22203, -3), (9121, m),
                                           (-2006, 100 + n), (30893, 1)]))
        objs.append(obj(102, slot[m][2], first=100 + m))
    for m, step, node in spec.get('guards', []):
        objs.append(zone(slot[m][step], span[m], node))
    if 'zone' in spec:
        objs.append(zone(*spec['zone']))
    free = [(x, y) for y in (5, 9, 3, 11, 6, 8) for x in range(6, 17) if (x, y) not in solid | used]
    for i, (e, m) in enumerate(spec.get('entries', {}).items()):
        objs.append(obj(102, slot[m][2] if m else (7 + i, 7), first=e))
    for p, node in spec.get('points', {}).items():
        t = slot[spec['back'][p]][4] if p in spec.get('back', {}) else free.pop(0)
        objs.append(obj(100, t, [(9781, p)] + ([(-22203, -6), (9121, node), (30893, 1)] if node else [])))
    sprites = [(ACTOR[s], s, [(7898, 0)]) for s in spec.get('actors', [])]
    sprites += [(ACTOR[s], s, [(7898, 2)] + list(TALK)) for s in spec.get('talkers', [])]
    sprites += spec.get('sprites', [])
    for o, s, p in sprites:
        objs.append(obj(o, free.pop(), ([(9781, s)] if s >= 0 else []) + list(p)))
    for k in range(SPAWNS.get(n, 0)):                            # chest 200+k; standing on 300+k and pressing 5 opens it
        objs.append(obj(194, (16 - 2 * k, 12), [(9781, 200 + k)]))
        objs.append(obj(195, (16 - 2 * k, 13), [(9781, 300 + k), (-22203, -6), (9121, 30 + 10 * k), (30893, 5)]))
    if n in ENCOUNTERS:
        objs += [obj(145, free.pop()), obj(179, free.pop())]
    d = struct.pack('<iibbh', W * 16, H * 16, 16, 16, 1 | 16 | 32)
    d += struct.pack('<i', 1) + b'tiles'.ljust(32, b'\0') + bytes(2)
    d += struct.pack('<ii', W, H) + b''.join(struct.pack('<H', 1 if (x, y) in solid else 0)
                                             for y in range(H) for x in range(W))
    d += bytes(1 if (x, y) in solid else 0 for y in range(H) for x in range(W))
    write('%d.sce' % n, d + struct.pack('<i', len(objs)) + b''.join(objs))


def midi(name):
    """The shortest valid MIDI file: one track holding one silent beat, so a looping player never spins on nothing."""
    write(name, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\x60\xff\x2f\0')


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    for name, (w, h) in IMAGES.items():
        png(name, w, h)
    for sid in ANIMS:
        anj(sid)
    for n in range(1, 24):
        level(n, LEVELS.get(n, {}))
    midi('bgm2.mid')
    midi('bgm10.mid')
