// Stand-in for Minecraft: a namespaced id such as minecraft:stick.
package net.minecraft.resources;

public final class Identifier implements Comparable<Identifier> {
    private final String namespace, path;

    private Identifier(String namespace, String path) { this.namespace = namespace; this.path = path; }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        Identifier id = tryBuild(namespace, path);
        if (id == null) throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        return id;
    }

    public static Identifier withDefaultNamespace(String path) { return fromNamespaceAndPath("minecraft", path); }

    public static Identifier parse(String s) {
        Identifier id = tryParse(s);
        if (id == null) throw new IllegalArgumentException("Invalid id: " + s);
        return id;
    }

    /** Null for text that is no valid id; no namespace means minecraft. */
    public static Identifier tryParse(String s) {
        if (s == null) return null;
        int i = s.indexOf(':');
        return i < 0 ? tryBuild("minecraft", s) : tryBuild(i == 0 ? "minecraft" : s.substring(0, i), s.substring(i + 1));
    }

    private static Identifier tryBuild(String ns, String path) {
        return ns.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]*") ? new Identifier(ns, path) : null;
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof Identifier i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return toString().hashCode(); }
    /**
     * Sorts by the joined text, so namespace first and then path, whereas Minecraft's compareTo
     * sorts by path first and then namespace.
     */
    @Override public int compareTo(Identifier o) { return toString().compareTo(o.toString()); }
}
