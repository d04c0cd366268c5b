/*
 * Encrypts data of any length with RSA/ECB/PKCS1Padding by cutting it into 100-byte pieces and
 * encrypting each piece separately. Each ciphertext is written behind a 4-byte length from
 * CommonUtils.toBytes, and decrypt reads those lengths back with CommonUtils.fromBytes and joins
 * the plaintexts. The no-argument constructor generates a 2048-bit key pair and can both encrypt
 * and decrypt. The PEM constructor holds only a public key, so it can only encrypt, and its
 * decrypt returns null. getPublicKeyPem exposes PEM text in the form the PEM constructor accepts.
 */
package com.tortaro.anywherepad.crypto;

import com.tortaro.anywherepad.network.async.CommonUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.util.LinkedList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lombok.SneakyThrows;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

public class RsaCipher extends SymmetricCipher {
    
    static {
        // Same provider registration as in AesCipher; a repeated add is ignored rather than
        // failing.
        try{
            Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }catch(Exception ex){
            throw new RuntimeException("Problem during initialization");
        }
        
    }
    
    private final Cipher encryptCipher;
    private final Cipher decryptCipher;

    private final PrivateKey privateKey;
    private final PublicKey publicKey;
    private final String publicKeyPem;
    /**
     * Plaintext bytes per RSA block. PKCS#1 v1.5 padding allows at most the key size in bytes
     * minus 11, which is 245 for a 2048-bit key, so 100 fits any key of at least 1024 bits.
     */
    private final static int BLOCK_SIZE = 100;
    /**
     * Ciphertext length of one block, which is the modulus size in bytes: 256 for a generated
     * 2048-bit key. decrypt rejects any stored block length above this value.
     */
    private int maxEncryptedSize;
    
    public RsaCipher() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        decryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(2048);
        KeyPair keyPair = keyGen.generateKeyPair();
        privateKey = keyPair.getPrivate();
        publicKey = keyPair.getPublic();
        
        publicKeyPem = toPem(publicKey); 
        
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);

        maxEncryptedSize = encryptCipher.getOutputSize(BLOCK_SIZE);
    }

    public RsaCipher(String publicKeyPem) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
    	encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    	decryptCipher = null;
    	
    	privateKey = null;
    	// The PEM must hold a public key, because fromPem's result is cast to PublicKey. With no
    	// private key, decryptCipher stays null.
    	publicKey = (PublicKey) fromPem(publicKeyPem);
    	this.publicKeyPem = publicKeyPem;
    	
    	encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
    	maxEncryptedSize = encryptCipher.getOutputSize(BLOCK_SIZE);
    }
    
    /**
     * Closing flushes JcaPEMWriter's buffer into the StringWriter, so the text is complete only
     * after the finally block runs.
     */
    @SneakyThrows
    private String toPem(Key key) {
        StringWriter sw = new StringWriter();
        JcaPEMWriter pw = new JcaPEMWriter(sw);
        try {
            pw.writeObject(key);
        } finally {
            pw.close();
        }
        return sw.toString();
    }
    
    @SneakyThrows
    private Key fromPem(String keyPem) {
        StringReader sr = new StringReader(keyPem);
        PEMParser parser = new PEMParser(sr);
        try {
            Object pem = parser.readObject();
            // a PEM public key is parsed as key info, not as a Key
            if (pem instanceof SubjectPublicKeyInfo) {
                return new JcaPEMKeyConverter().getPublicKey((SubjectPublicKeyInfo) pem);
            }
            // Any other parsed PEM object is cast directly and throws ClassCastException if it is
            // not a Key.
            return (Key) pem;
        } finally {
            parser.close();
        }
    }
    
    private byte[] encryptBlock(byte[] msg)  throws BadPaddingException, IllegalBlockSizeException {
        // doFinal resets the cipher after each block, so the shared instance can go on to the next
        // block.
        return encryptCipher.doFinal(msg);
    }
    
    @Override
    public synchronized byte[] encrypt(byte[] msg) throws BadPaddingException, IllegalBlockSizeException {
        int i;
        byte[] buffer;
        int totalSize;
        byte[] res;      
        
        byte[] block = new byte[BLOCK_SIZE];
        LinkedList<byte[]> list = new LinkedList<byte[]>();
        totalSize = 0;
        for (i=0; i<msg.length/BLOCK_SIZE; i++) {
            System.arraycopy(msg, i*BLOCK_SIZE, block, 0, BLOCK_SIZE);
            buffer = encryptBlock(block);
            list.add(buffer);
            totalSize += buffer.length;
        }
        
        // The tail gets its own array of exactly the remaining length, so no zero bytes are added.
        // Example: 250 bytes give two 100-byte blocks and one 50-byte block; with a 2048-bit key
        // each encrypts to 256 bytes, so res holds 3 × 256 + 3 × 4 = 780 bytes. An empty message
        // gives an empty result.
        if (msg.length%BLOCK_SIZE > 0) {
            block = new byte[msg.length%BLOCK_SIZE];
            System.arraycopy(msg, msg.length - msg.length%BLOCK_SIZE, block, 0, msg.length%BLOCK_SIZE);
            buffer = encryptBlock(block);
            list.add(buffer);
            totalSize += buffer.length;
        }
        
        // each encrypted block is written behind its 4-byte length
        res = new byte[totalSize + (4 * list.size())];
        i = 0;
        for (byte[] b : list) {
            buffer = CommonUtils.toBytes(b.length);
            System.arraycopy(buffer, 0, res, i, buffer.length);
            i += 4;
            System.arraycopy(b, 0, res, i, b.length);
            i += b.length;
        }
        
        list.clear();
        list = null;
        buffer = null;
        return res;
    }

    @Override
    public synchronized byte[] decrypt(byte[] enc) throws BadPaddingException, IllegalBlockSizeException {
    	// An instance holding only a public key has no decrypting cipher and returns null rather
    	// than throwing.
    	if (decryptCipher == null) {
    		return null;
    	}

        int i, blocksize;
        byte[] buffer;
        int resSize;
        byte[] res;
        byte[] block;
        
        resSize = 0;
        LinkedList<byte[]> list = new LinkedList<byte[]>();
        i = 0; 
        // Each pass consumes a 4-byte length and then that many ciphertext bytes. Empty input
        // returns an empty array, and input cut short makes System.arraycopy throw
        // IndexOutOfBoundsException.
        while (i < enc.length) {
            blocksize = readBlockLength(i, enc);
            // The stored length is checked against one block's ciphertext size before it is used
            // to allocate and copy.
            if (blocksize > maxEncryptedSize) {
                throw new IllegalBlockSizeException("Block size greater than " + maxEncryptedSize);
            }
            block = new byte[blocksize];
            i += 4;
            System.arraycopy(enc, i, block, 0, block.length);
            buffer = decryptBlock(block);
            list.add(buffer);
            resSize += buffer.length;
            i += block.length;
        }
        res = new byte[resSize];
        i = 0;
        for (byte[] b : list) {
            System.arraycopy(b, 0, res, i, b.length);
            i += b.length;
        }
        list.clear();
        list = null;
        block = null;
        buffer = null;
        return res;
    }

    private int readBlockLength(int startIndex, byte[] encArray) {
        byte[] buffer = new byte[4];
        System.arraycopy(encArray, startIndex, buffer, 0, 4);
        return CommonUtils.fromBytes(buffer);
    }
    
    private byte[] decryptBlock(byte[] enc) throws BadPaddingException, IllegalBlockSizeException {
        return decryptCipher.doFinal(enc);
    }
    
    public String getPublicKeyPem() {
        return publicKeyPem;
    }
}
