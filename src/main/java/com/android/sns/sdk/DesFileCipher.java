/*
 * Encrypts and decrypts whole files with DES, using one key derived from a string. The constructor
 * builds the key first and then the encrypt and decrypt Ciphers from it, so initKey must run
 * before initCiphers. Both ciphers are held in fields and reused by every encryptFile and
 * decryptFile call. Encryption streams the plain file through a CipherInputStream, and decryption
 * writes the ciphertext into a CipherOutputStream. Each method returns true only when it finishes
 * without an IOException.
 */
package com.android.sns.sdk;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件的加密和解密工具类
 */
public class DesFileCipher {
    /**
     * These are shared by every call on this object, and each call streams through the same
     * Cipher, so one instance should handle one file at a time.
     */
    private Cipher encryptCipher, decryptCipher;
    private static DesFileCipher instance;
    private Key key;

    private final String algorithm = "DES";

    /**
     * DES算法，加密
     *
     * @param key 加密秘钥
     */
    public DesFileCipher(String key) {
        initKey(key);
        initCiphers();
    }

    /**
     * 根据字符串生成密钥
     */
    private void initKey(String strKey) {
        // The key bytes come from the string in the platform default charset.
        byte[] data = strKey.getBytes();

        // A DES key is 8 bytes. A longer string is cut after its eighth byte, and a shorter one
        // leaves the rest zero: a 5-byte string fills bytes 0 to 4, and bytes 5 to 7 stay 0.
        byte[] keyByte = new byte[8];
        for (int i = 0; i < data.length && i < keyByte.length; i++) {
            keyByte[i] = data[i];
        }
        SecretKeySpec desKey = new SecretKeySpec(keyByte, algorithm);
        SecretKeyFactory keyFactory;
        // If the factory or the spec fails, the trace is printed and key stays null, so the
        // ciphers built afterwards have no usable key.
        try {
            keyFactory = SecretKeyFactory.getInstance(algorithm);
            key = keyFactory.generateSecret(desKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化加密和解密的Cipher
     */
    private void initCiphers() {
        SecureRandom sr;
        try {
            // The same random source is passed to both init calls.
            sr = new SecureRandom();
            encryptCipher = Cipher.getInstance(algorithm);
            encryptCipher.init(Cipher.ENCRYPT_MODE, key, sr);
            decryptCipher = Cipher.getInstance(algorithm);
            decryptCipher.init(Cipher.DECRYPT_MODE, key, sr);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密一个文件
     *
     * @param plainFile  待加密的文件
     * @param cipherFile 加密之后的文件
     * @return 操作结果
     */
    public boolean encryptFile(File plainFile, File cipherFile) {
        InputStream in = null;
        OutputStream out = null;
        CipherInputStream cin = null;
        boolean result = false;
        try {
            in = new FileInputStream(plainFile);
            out = new FileOutputStream(cipherFile);
            // Bytes read from cin come out already encrypted. The loop ends once read returns no
            // more bytes.
            cin = new CipherInputStream(in, encryptCipher);
            byte[] cache = new byte[1024];
            int len;
            while ((len = cin.read(cache)) > 0) {
                out.write(cache, 0, len);
            }
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Streams close in reverse order of opening: cipher stream, then output file, then
            // input file.
            closeQuietly(cin);
            closeQuietly(out);
            closeQuietly(in);
        }
        return result;
    }

    /**
     * 解密一个文件
     *
     * @param cipherFile 待解密的文件
     * @param plainFile  解密之后的文件
     * @return 操作结果
     */
    public boolean decryptFile(File cipherFile, File plainFile) {
        InputStream in = null;
        OutputStream out = null;
        CipherOutputStream cipherOutputStream = null;
        boolean result = false;
        try {
            in = new FileInputStream(cipherFile);
            out = new FileOutputStream(plainFile);
            // Ciphertext goes into this stream, and the decrypted bytes pass on to out.
            cipherOutputStream = new CipherOutputStream(out, decryptCipher);
            byte[] cache = new byte[1024];
            int nRead = 0;
            while ((nRead = in.read(cache)) > 0) {
                cipherOutputStream.write(cache, 0, nRead);
            }
            // 最后一块在关闭时写出，关闭失败即解密失败
            cipherOutputStream.close();
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // These run on every path, so the streams are also released when an exception skipped
            // the explicit close above.
            closeQuietly(cipherOutputStream);
            closeQuietly(out);
            closeQuietly(in);
        }
        return result;
    }

    /**
     * Prints and swallows close errors, so no IOException escapes from the finally blocks.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null){
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
