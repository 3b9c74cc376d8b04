package com.torvevia.rebean.internal.util.storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Storage manager that keeps each stored object as a file in a folder shared by every engine
 * (and every cluster node that mounts it), so that a token handed out by one engine can be
 * restored by another.
 * <p>
 * The folder is named by the system property <code>com.torvevia.rebean.storage.dir</code>; by
 * default it is <code>rebean-storage</code> in java.io.tmpdir. It is read on each use, so a
 * manager restored in another JVM uses that JVM's setting. Objects are grouped in one sub-folder
 * per user reference. A token is the prefix, a key of the user reference and a random id, e.g.
 * <code>WID_1a2b3c4d_0123456789abcdef0123456789abcdef</code>; it locates its file by itself.
 * </p>
 */
public class ClusterStorageManager implements IStorageManager
{
    private static final long serialVersionUID = 1L;

    private static final String STORAGE_DIR_PROPERTY = "com.torvevia.rebean.storage.dir";

    private static final String FILE_SUFFIX = ".obj";

    private static final int USER_KEY_LENGTH = 8;

    private static final int ID_LENGTH = 32;

    private final String userKey;

    private final boolean compress;

    private final boolean removeOnRelease;

    private final int maxStackSize;

    private final String tokenPrefix;

    /** Tokens handed out by this manager and not removed yet; kept only for removeOnRelease. */
    private final ArrayList tokens = new ArrayList();

    /**
     * @param userReference the user the stored objects belong to
     * @param compress whether stored objects are gzip-compressed (either kind can be read back)
     * @param removeOnRelease whether {@link #release()} deletes the objects this manager stored;
     *            when false they stay restorable after the engine closes
     * @param maxStackSize the token stack size reported by {@link #getStorageTokenMaxStackSize()}
     * @param tokenPrefix the prefix of every token, e.g. "WID_"
     */
    public ClusterStorageManager(String userReference, boolean compress, boolean removeOnRelease, int maxStackSize,
        String tokenPrefix)
    {
        // The hash of the user reference as 8 hex digits; null gives 00000000. Users with equal
        // hashes share a sub-folder, and the random id keeps their files apart.
        this.userKey = toHex(userReference == null ? 0 : userReference.hashCode());
        this.compress = compress;
        this.removeOnRelease = removeOnRelease;
        this.maxStackSize = maxStackSize;
        // With a null prefix, tokens start directly with the user key.
        this.tokenPrefix = tokenPrefix == null ? "" : tokenPrefix;
    }

    public String persistObject(Serializable object) throws InternalStorageException
    {
        // 32 lowercase hex digits: the UUID text without its four dashes.
        String id = UUID.randomUUID().toString().replace("-", "");
        // With the prefix WID_ this is 4 + 8 + 1 + 32 = 45 characters, the length getFile
        // requires.
        String token = tokenPrefix + userKey + '_' + id;
        File folder = new File(getStorageFolder(), userKey);
        File target = new File(folder, id + FILE_SUFFIX);
        File part = null;
        try
        {
            // The second isDirectory check lets another engine or node create the folder between
            // the first check and mkdirs without this counting as an error.
            if (!folder.isDirectory() && !folder.mkdirs() && !folder.isDirectory())
            {
                throw new IOException("Cannot create the storage folder " + folder);
            }
            // Written aside, then moved in place, so that no reader ever sees half a file.
            part = File.createTempFile(id, ".part", folder);
            // The .part name never matches a token's .obj file, so an unfinished file cannot be
            // retrieved.
            OutputStream file = new FileOutputStream(part);
            ObjectOutputStream out;
            try
            {
                // The gzip and object streams both write a header when they are constructed. If
                // that fails, out does not exist yet, so the file stream is closed here.
                out = new ObjectOutputStream(new BufferedOutputStream(compress ? new GZIPOutputStream(file) : file));
            }
            catch (IOException e)
            {
                file.close();
                throw e;
            }
            try
            {
                out.writeObject(object);
            }
            finally
            {
                // Closing flushes the buffer and finishes the gzip trailer. It must happen before
                // the move, or the moved file is incomplete.
                out.close();
            }
            try
            {
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.ATOMIC_MOVE);
            }
            catch (AtomicMoveNotSupportedException e)
            {
                // Used when the file system cannot move atomically.
                Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        catch (IOException e)
        {
            // part is still null when the folder or the temporary file could not be made.
            if (part != null)
            {
                part.delete();
            }
            throw new InternalStorageException(InternalStorageException.STORAGE_FAILURE, "Cannot store the object: "
                + e, e);
        }
        // The token is recorded only once its file is in place, and only when release must delete
        // it.
        if (removeOnRelease)
        {
            synchronized (tokens)
            {
                tokens.add(token);
            }
        }
        return token;
    }

    public Object retrieveObject(String token) throws InternalStorageException
    {
        File file = getFile(token);
        if (file == null)
        {
            throw new InternalStorageException(InternalStorageException.MALFORMED_TOKEN, "Malformed storage token: "
                + token, null);
        }
        try
        {
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            ObjectInputStream objects;
            try
            {
                // Peeks at two bytes. The bytes 0x1f 0x8b open a gzip stream, while Java
                // serialisation starts with 0xACED, so either kind reads back. An empty file fails
                // later as a storage failure.
                in.mark(2);
                boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
                in.reset();
                objects = new ObjectInputStream(gzip ? new GZIPInputStream(in) : in);
            }
            catch (IOException e)
            {
                in.close();
                throw e;
            }
            try
            {
                return objects.readObject();
            }
            finally
            {
                objects.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is an IOException, so this clause must come before the next
            // one. A missing file means the token is obsolete.
            throw new InternalStorageException(InternalStorageException.OBSOLETE_TOKEN,
                "No object is stored for the token " + token, e);
        }
        catch (IOException e)
        {
            throw new InternalStorageException(InternalStorageException.STORAGE_FAILURE,
                "Cannot restore the object of the token " + token + ": " + e, e);
        }
        catch (ClassNotFoundException e)
        {
            throw new InternalStorageException(InternalStorageException.STORAGE_FAILURE,
                "Cannot restore the object of the token " + token + ": " + e, e);
        }
    }

    public boolean isStorageTokenValid(String token)
    {
        File file = getFile(token);
        // A well-formed token whose file is gone is not valid.
        return file != null && file.isFile();
    }

    public void remove(String token)
    {
        File file = getFile(token);
        if (file != null)
        {
            // The result is ignored, so a missing file is no error.
            file.delete();
        }
        // Dropping the token here keeps release from deleting it again. A token this manager never
        // stored is not in the list, and nothing happens.
        synchronized (tokens)
        {
            tokens.remove(token);
        }
    }

    public void release()
    {
        Object[] stored;
        synchronized (tokens)
        {
            // The tokens are copied and cleared under the lock, and the files are deleted outside
            // it, so file I/O does not hold up persistObject.
            stored = tokens.toArray();
            tokens.clear();
        }
        for (int i = 0; i < stored.length; i++)
        {
            File file = getFile((String) stored[i]);
            if (file != null)
            {
                file.delete();
            }
        }
    }

    public int getStorageTokenMaxStackSize()
    {
        return maxStackSize;
    }

    /**
     * The file of a well-formed token of this manager's prefix, or null for a malformed token.
     */
    private File getFile(String token)
    {
        // The length is checked first, so the substrings below stay in bounds.
        if (token == null || !token.startsWith(tokenPrefix)
            || token.length() != tokenPrefix.length() + USER_KEY_LENGTH + 1 + ID_LENGTH)
        {
            return null;
        }
        String key = token.substring(tokenPrefix.length(), tokenPrefix.length() + USER_KEY_LENGTH);
        String id = token.substring(tokenPrefix.length() + USER_KEY_LENGTH + 1);
        // Only lowercase hex digits reach the path, so a token names no file outside a user
        // sub-folder of the storage folder.
        if (token.charAt(tokenPrefix.length() + USER_KEY_LENGTH) != '_' || !isHex(key) || !isHex(id))
        {
            return null;
        }
        return new File(new File(getStorageFolder(), key), id + FILE_SUFFIX);
    }

    private static File getStorageFolder()
    {
        // Read on every call. Changing the property later moves new reads and writes elsewhere,
        // while objects stored before stay in the old folder.
        String folder = System.getProperty(STORAGE_DIR_PROPERTY);
        if (folder == null || folder.trim().length() == 0)
        {
            return new File(System.getProperty("java.io.tmpdir"), "rebean-storage");
        }
        return new File(folder.trim());
    }

    private static boolean isHex(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'f')))
            {
                return false;
            }
        }
        return true;
    }

    private static String toHex(int value)
    {
        String hex = Integer.toHexString(value);
        // Pads to 8 digits, e.g. 0x1a2b gives 00001a2b; negative hashes already have 8.
        return "00000000".substring(hex.length()) + hex;
    }
}
