/*
 * Copies every entry of the jar named by the first argument into the jar named by the second.
 * Entries not ending in .class are written byte for byte. Each class goes through one ASM chain:
 * the reader feeds a ClassRemapper, which rewrites type names with the remapper below. The
 * remapper passes them to a visitor that swaps the body of any method named reportRemovedError,
 * and a ClassWriter turns the result back into bytes.
 */
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Build tool: makes the kotlin-android-extensions compiler plugin (built for the embeddable
 * compiler) loadable by the plain compiler of kotlin-maven-plugin. It points the relocated
 * IntelliJ packages back at their plain names and empties reportRemovedError, which only refuses
 * to run. Usage: PatchAndroidExtensions in.jar out.jar
 */
public class PatchAndroidExtensions {
    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // Only the prefix is dropped, so org/jetbrains/kotlin/com/intellij/psi/PsiElement
                // becomes com/intellij/psi/PsiElement; every other name passes unchanged.
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        // Both streams close even when a step throws; closing the output stream also writes the
        // zip's central directory.
        try (ZipFile in = new ZipFile(args[0]); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Each entry is read whole into memory before it is written out.
                byte[] data = in.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flag 0 makes the writer compute neither frames nor max sizes, so the values
                    // given to visitMaxs below are used exactly as passed.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(new ClassVisitor(Opcodes.ASM9, writer) {
                        @Override
                        public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                            // The ClassRemapper wraps this visitor, so the name seen here is
                            // already remapped; the visitor returned comes from the writer.
                            MethodVisitor mv = super.visitMethod(access, name, desc, sig, ex);
                            if (!name.equals("reportRemovedError")) {
                                return mv;
                            }
                            mv.visitCode();
                            mv.visitInsn(Opcodes.RETURN);
                            mv.visitMaxs(0, 2);
                            mv.visitEnd();
                            // Returning null makes the reader skip the method's own instructions,
                            // leaving only the empty body written above.
                            return null;
                        }
                    }, remapper), 0);
                    data = writer.toByteArray();
                }
                // A fresh entry built from the name alone carries none of the old entry's size or
                // CRC, which would no longer match a rewritten class.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }
}
