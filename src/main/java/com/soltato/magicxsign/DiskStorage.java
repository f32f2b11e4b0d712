package com.soltato.magicxsign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Certificate store in folders under a base path, one entry per certificate folder or GPKI name:
 * <pre>
 *   NPKI/&lt;issuer org&gt;/USER/&lt;subject DN&gt;/signCert.der, signPri.key, kmCert.der, kmPri.key   (PKI type 1)
 *   ETC/&lt;issuer org&gt;/USER/&lt;subject DN&gt;/... same names                                      (PKI type 4)
 *   MND/USER/&lt;subject DN&gt;/... same names                                                 (PKI type 8)
 *   GPKI/certificate/class2/&lt;cn&gt;_sig.cer, _sig.key, _env.cer, _env.key                    (PKI type 2)
 * </pre>
 * Files are read, updated and deleted through CertFileManager, which asks the PKI type and save type
 * (3 = the fixed NPKI file names) of the entry in use.
 */
public class DiskStorage {
    private static final int SAVE_FIXED_NAMES = 3;

    private static class Entry {
        final String dir;
        final String baseName;
        final int pkiType;

        Entry(String dir, String baseName, int pkiType) {
            this.dir = dir;
            this.baseName = baseName;
            this.pkiType = pkiType;
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    private String basePath;
    private int curPkiType;
    private int curSaveType;

    public static int getPkiType(DiskStorage ds) {
        return ds.curPkiType;
    }

    public static int getSaveType(DiskStorage ds) {
        return ds.curSaveType;
    }

    /** Overwrites a file with zeros before it is deleted; folders are left as they are. */
    public static void prepareDelete(DiskStorage ds, File f) {
        if (!f.isFile())
            return;
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.write(new byte[(int) f.length()]);
        } catch (IOException e) {
            MagicXSign_Exception.logException("MagicXSign_DISK", e, 13000);
        }
    }

    public void load(int slot, int subSlot, int diskSlot, String path) {
        basePath = path;
        scan();
    }

    public void close() {
        entries.clear();
    }

    public void unload() {
        entries.clear();
        basePath = null;
    }

    public int getCertCount() {
        return entries.size();
    }

    public byte[] readCert(int index, int certType) throws Exception {
        return manager(index).readFile(certType == 1 ? 1 : 2, 4);
    }

    public byte[] readPriKey(int index, int certType) throws Exception {
        return manager(index).readFile(certType == 1 ? 1 : 2, 1);
    }

    public boolean updatePriKey(int index, int certType, byte[] key) throws Exception {
        return manager(index).updateFile(certType == 1 ? 1 : 2, 1, key);
    }

    public boolean deleteCert(int index) throws Exception {
        boolean ok = manager(index).deleteCertFiles();
        scan();
        return ok;
    }

    public boolean writeByCommonName(String cn, int certType, int keyType, byte[] cert, byte[] key) throws IOException {
        String dir = basePath + "/GPKI/certificate/class2";
        String suffix = keyType == 1 ? "_sig" : "_env";
        return write(dir, cn + suffix + ".cer", cn + suffix + ".key", keyType, cert, key);
    }

    public boolean writeByIssuerOrg(String org, String dn, int certType, int keyType, byte[] cert, byte[] key, boolean npki) throws IOException {
        return writeFixed(basePath + (npki ? "/NPKI/" : "/ETC/") + org + "/USER/" + dn, keyType, cert, key);
    }

    public boolean writeBySubjectDN(String dn, int certType, int keyType, byte[] cert, byte[] key) throws IOException {
        return writeFixed(basePath + "/MND/USER/" + dn, keyType, cert, key);
    }

    private boolean writeFixed(String dir, int keyType, byte[] cert, byte[] key) throws IOException {
        return keyType == 1 ? write(dir, "signCert.der", "signPri.key", keyType, cert, key)
                : write(dir, "kmCert.der", "kmPri.key", keyType, cert, key);
    }

    private boolean write(String dir, String certName, String keyName, int keyType, byte[] cert, byte[] key) throws IOException {
        if (basePath == null || (keyType != 1 && keyType != 2))
            return false;
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs())
            return false;
        writeFile(new File(d, certName), cert);
        writeFile(new File(d, keyName), key);
        scan();
        return true;
    }

    private static void writeFile(File f, byte[] data) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(data);
        }
    }

    private CertFileManager manager(int index) throws MagicXSign_Exception {
        if (index < 0 || index >= entries.size())
            throw new MagicXSign_Exception("No certificate at index " + index, 1004);
        Entry e = entries.get(index);
        curPkiType = e.pkiType;
        curSaveType = e.pkiType == 2 ? 0 : SAVE_FIXED_NAMES;
        return new CertFileManager(this, 0, e.dir, e.baseName);
    }

    private void scan() {
        entries.clear();
        if (basePath == null)
            return;
        for (File org : list(new File(basePath, "NPKI")))
            addUserDirs(new File(org, "USER"), 1);
        for (File org : list(new File(basePath, "ETC")))
            addUserDirs(new File(org, "USER"), 4);
        addUserDirs(new File(basePath, "MND/USER"), 8);
        File gpki = new File(basePath, "GPKI/certificate/class2");
        List<String> names = new ArrayList<>();
        for (File f : list(gpki)) {
            String n = f.getName();
            if (n.endsWith("_sig.cer") || n.endsWith("_env.cer")) {
                String base = n.substring(0, n.length() - 8);
                if (!names.contains(base))
                    names.add(base);
            }
        }
        for (String base : names)
            entries.add(new Entry(gpki.getPath(), base, 2));
    }

    private void addUserDirs(File userDir, int pkiType) {
        for (File d : list(userDir))
            if (new File(d, "signCert.der").isFile() || new File(d, "kmCert.der").isFile())
                entries.add(new Entry(d.getPath(), "signCert.der", pkiType));
    }

    private static List<File> list(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return new ArrayList<>();
        Arrays.sort(files);
        return Arrays.asList(files);
    }
}
