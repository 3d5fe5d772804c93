/*
 * Static helpers that write one serialised object to a file, replacing its contents, and read it
 * back as a plain Object. Callers cast the result and handle both the I/O failure and the
 * class-not-found failure.
 */
package storage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reads and writes one Java-serialised object per file, the format of the DiaryNotes list.
 */
public abstract class ObjectStorage {

    public static Object read(String path) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        }
    }

    public static void write(String path, Object object) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        }
    }
}
