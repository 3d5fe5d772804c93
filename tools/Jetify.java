// Build step: rewrites the old support-library names in a jar's classes (betterpickers is built on
// them) to their AndroidX ones. Run by tools/resources.sh as: java -cp <asm jars> Jetify.java in.jar out.jar
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Jetify {
    /**
     * Maps one slash-separated internal class name to its AndroidX name by prefix; each substring
     * index is that prefix's length, so android/support/v4/app/Fragment becomes
     * androidx/fragment/app/Fragment. Names that match no prefix come back unchanged.
     */
    static String map(String name) {
        if (name.startsWith("android/support/annotation/")) return "androidx/annotation/" + name.substring(27);
        if (name.startsWith("android/support/v4/app/")) return "androidx/fragment/app/" + name.substring(23);
        if (name.startsWith("android/support/v4/content/")) return "androidx/core/content/" + name.substring(27);
        // Checked before the general v4/view prefix because the first match wins; in the other
        // order ViewPager would go to androidx/core/view.
        if (name.startsWith("android/support/v4/view/ViewPager") || name.startsWith("android/support/v4/view/PagerAdapter"))
            return "androidx/viewpager/widget/" + name.substring(24);
        if (name.startsWith("android/support/v4/view/")) return "androidx/core/view/" + name.substring(24);
        if (name.startsWith("android/support/v4/widget/")) return "androidx/customview/widget/" + name.substring(26);
        if (name.startsWith("android/support/v7/widget/")) return "androidx/appcompat/widget/" + name.substring(26);
        return name;
    }

    public static void main(String[] args) throws IOException {
        // ClassRemapper passes every internal name through this remapper, and the ASM base class
        // builds the remapped descriptors and signatures from those names.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return Jetify.map(name);
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            // Every entry is copied in order under its own name; only .class entries are
            // rewritten, and resources pass through byte for byte.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flags 0 keep the input's stack sizes and frames as read, with names
                    // remapped, rather than recomputing them.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
            }
        }
    }
}
