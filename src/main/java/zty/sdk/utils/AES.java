/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, with the ciphertext
 * carried as Base64 text. The public encrypt and decrypt convert between strings and bytes, then
 * go through the chain of code overloads, which build both the key and the IV from the same key
 * bytes and run a Cipher in the given mode. Any checked cipher exception is printed and turned
 * into an empty byte array rather than thrown.
 */
package zty.sdk.utils;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {
 
  private static final int ENCRYPT_MODE = Cipher.ENCRYPT_MODE;
  private static final int DECRYPT_MODE = Cipher.DECRYPT_MODE;
  private static final int WRAP_MODE    = Cipher.WRAP_MODE;
  private static final int UNWRAP_MODE  = Cipher.UNWRAP_MODE;
 
  private static final String KEY_ALGORITHM = "AES";
  private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
  /**
   * 解码并解密字符串
   */
  public static String decrypt(String data, String key) {
    // The key string's bytes (platform default charset) serve as both AES key and IV. CBC needs a
    // 16-byte IV, so only a 16-byte key passes cipher.init; any other length gives an empty array
    // here and an empty string as the result.
    byte[] bytes = decrypt(decodeToBytes(data),key.getBytes());
    return new String(bytes);
  }

  private static byte[] decrypt(byte[] data, byte[] key) {
    return code(data,key,DECRYPT_MODE);
  }

  private static byte[] decodeToBytes(String base64){
    return Base64.decode(base64,Base64.DEFAULT);
  }
  /**
   * 加密并编码字符串
   */
  public static String encrypt(String data, String key) {
    byte[] bytes = encrypt(data.getBytes(),key.getBytes());
    return encodeToString(bytes);
  }
 
  private static byte[] encrypt(byte[] data, byte[] key) {
    return code(data,key,ENCRYPT_MODE);
  }
 
  private static String encodeToString(byte[] bytes){
    // DEFAULT output wraps long lines and ends with a newline, so the returned text contains line
    // breaks.
    return Base64.encodeToString(bytes,Base64.DEFAULT);
  }
  
 
  private static byte[] code(byte[] data,byte[] keyAndIV,int mode) {
    return code(data,keyAndIV,DEFAULT_CIPHER_ALGORITHM,mode);
  }
  private static byte[] code(byte[] data,byte[] keyAndIV,String algorithm,int mode) {
    Key key = new SecretKeySpec(keyAndIV,KEY_ALGORITHM);
    AlgorithmParameterSpec iv = new IvParameterSpec(keyAndIV);
    return code(key,iv,data,algorithm,mode);
  }
 
  private static byte[] code(Key key, AlgorithmParameterSpec iv, byte[] data, String algorithm,int mode){
	        try {
		          Cipher cipher = Cipher.getInstance(algorithm);
		          cipher.init(mode, key, iv);
		          return cipher.doFinal(data);
	        } catch (NoSuchAlgorithmException e) {
		          e.printStackTrace();
	        } catch (NoSuchPaddingException e) {
		          e.printStackTrace();
	        } catch (InvalidKeyException e) {
		          e.printStackTrace();
	        } catch (BadPaddingException e) {
		          e.printStackTrace();
	        } catch (IllegalBlockSizeException e) {
		          e.printStackTrace();
	        } catch (InvalidAlgorithmParameterException e) {
		         e.printStackTrace();
	        }
	        // Reached only after a caught exception; for example, decrypting data with bad padding
	        // ends here, and the public decrypt then returns "".
	        return new byte[0];
  }
}
