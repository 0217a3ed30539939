/*
 * Runs a key exchange with the server and offers RSA helpers. initKey first parses the embedded
 * Base64 public key, then generates an AES key, RSA-encrypts it into the request params, signs the
 * request with an MD5 over its fields plus appKey, and posts it. The reply's params are
 * AES-decrypted with that same key, and once the reply's MD5 signature matches, its token and key2
 * are stored in the static TOKEN and KEY2. The single instance keeps the parsed public key and the
 * pending AES key between the post and its callback, so a second initKey before the first reply
 * replaces the key that reply is decrypted with.
 */
package com.chinaums.commondhjt.utils;

import android.content.ContentValues;

import com.chinaums.commondhjt.bean.RsaResult;
import com.chinaums.commondhjt.model.ServerParams;
import com.chinaums.commondhjt.net.HttpAsyncConnection;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyUtil {
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA"; 
    public static String KEY2;
    public static String TOKEN;
    /**
     * Eagerly created single instance returned by getUtil; the constructor is private.
     */
    private static KeyUtil util = new KeyUtil();

    
    public static KeyUtil getUtil(){
    	return util;
    }
    
    private KeyUtil(){
    	
    }
    
	/**
	 * Set by str2Key from appKey; null until initKey has run.
	 */
	private PublicKey aPublic;
	/**
	 * RSA公钥（Base64编码），同时参与报文签名
	 */
	private static final String appKey = "YOUR_RSA_PUBLIC_KEY_BASE64";
	/**
	 * AES密钥，使用AES密钥加解码报文
	 */
	private String aesKey;

    /**
     * Signs the UTF-8 bytes of content with SHA1WithRSA and returns Android Base64 DEFAULT output,
     * which may contain line breaks; any failure returns null.
     */
    private String sign(PrivateKey priPKCS8, String content) {  
        try {  
            java.security.Signature signature = java.security.Signature 
                    .getInstance(SIGN_ALGORITHMS); 
  
            signature.initSign(priPKCS8);  
  
            signature.update(content.getBytes("utf-8")); 
  
            byte[] signed = signature.sign();  
  
            return android.util.Base64.encodeToString(signed, android.util.Base64.DEFAULT);  
        } catch (Exception e) {  
            e.printStackTrace();
        }  
  
        return null; 
    }  
    
	private void str2Key() throws NoSuchAlgorithmException,InvalidKeySpecException {
		// Base64-decodes appKey as an X.509 public key spec and builds an RSA public key from it;
		// a malformed key throws, and initKey then stops before any request is sent.
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(appKey));
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		aPublic = keyFactory.generatePublic(keySpec);
	}
	
	private void tellSever(final KeyCallBack call){
		ContentValues cv = new ContentValues();
		cv.put("token", "NEW");
		cv.put("timestamp", System.currentTimeMillis());
		// A fresh AES key on each call, kept in the field so the response callback can decrypt
		// with it.
		aesKey = AesUtil.generateKey();
		String params = "key1=" + aesKey;
		// Only "key1=" plus the AES key is RSA-encrypted, which is how the server receives the AES
		// key.
		cv.put("params", parseData(params.getBytes(), aPublic, USE_TYPE.Encode));
		// The MD5 input is token, timestamp, encrypted params and appKey joined in that order with
		// no separators, so the server has to rebuild exactly this string.
		String result = cv.getAsString("token") + cv.getAsString("timestamp") + cv.getAsString("params") + appKey;
		cv.put("signature", MD5Tool.encode(result));
		HttpAsyncConnection con = new HttpAsyncConnection();
		con.post(ServerParams.getInstance().url, null, cv, false, new HttpAsyncConnection.CallbackListener() {
			@Override
			public void onFail(String desc, Throwable err) {
				if(call != null)
					call.onFail(desc);
			}

			@Override
			public void callBack(String param) {
				Gson gson = new Gson();
				RsaResult rsaResult = gson.fromJson(param,RsaResult.class);
				// A code of 0 means success; any other code passes the server's msg to onFail.
				if(Integer.parseInt(rsaResult.code) == 0){
					// The response signature input joins code, msg, timestamp, encrypted params
					// and appKey in that order.
					String response = rsaResult.code + rsaResult.msg + rsaResult.timestamp + rsaResult.params + appKey;
					byte[] result = AesUtil.decrypt(Base64.decode(rsaResult.params), Base64.decode(aesKey));
					JSONObject json = null;
					try {
						// params are decrypted and parsed as JSON before the signature is
						// compared, so unparseable data reports a parse failure whatever the
						// signature says.
						json = new JSONObject(new String(result));
					} catch (JSONException e) {
						e.printStackTrace();
						if(call != null)
							call.onFail("数据解析失败");
						return;
					}
					if (MD5Tool.encode(response).equals(rsaResult.signature)) {
						// token and key2 are published only after the signature matches; optString
						// yields empty strings for missing keys.
						TOKEN = json.optString("token");
						KEY2 = json.optString("key2");
						if(call != null)
		    				call.onSuccess();
		            }else{
		            	System.out.println("失败");
		            	if(call != null)
		    				call.onFail("RSA验签失败");
		            }
				}else{
					if(call != null)
						call.onFail(rsaResult.msg);
				}
			}
		});
	}
	
	public interface KeyCallBack{
		public void onSuccess();
		public void onFail(String desc);
	}
	
    /**
     * Decodes publicKeyStr and sign from Android Base64, then verifies sign against the UTF-8
     * bytes of content with SHA1WithRSA; any exception, such as a bad key or bad Base64, gives
     * false.
     */
    public boolean doCheck(String content, String sign, String publicKeyStr)
	{
		try 
		{
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");

			byte[] encodedKey = android.util.Base64.decode(publicKeyStr, android.util.Base64.DEFAULT);  

	        PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));  
			
			java.security.Signature signature = java.security.Signature
					.getInstance(SIGN_ALGORITHMS);

			signature.initVerify(pubKey);
			signature.update( content.getBytes("utf-8") );
			 
			boolean bverify = signature.verify( android.util.Base64.decode(sign, android.util.Base64.DEFAULT) );
			return bverify;
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
    
    /**
     * 初始化KEY1密钥
     */
    public final void initKey(KeyCallBack callBack){
    	// str2Key has to run first because tellSever encrypts with aPublic; if it throws, the
    	// exception is only printed and callBack is never called.
    	try {
			str2Key();
			tellSever(callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * 加密或者解密数据
	 * @param data 待处理的数据
	 * @param key 加解密使用的key
	 * @param type Decode为解密,Encode为加密.
	 * @return 加解密后的数据，出错时为null
	 */
	public String parseData(byte[] data, Key key, USE_TYPE type) {
		try {
			Cipher cipher = Cipher.getInstance("RSA");
			// 根据公钥，对信息进行加密,还可以使用私钥/公钥对信息进行加密/解密
			if (type == USE_TYPE.Encode) {
				cipher.init(Cipher.ENCRYPT_MODE, key);
				int len = 0 ;
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				while (len < data.length)
				{
				    // Plaintext goes to doFinal in slices of at most 117 bytes and the ciphertexts
				    // are concatenated; e.g. 250 bytes are encrypted as 117, 117 and 16.
				    int toLen = 117;
				    if(len + toLen > data.length){
				        toLen = data.length - len;
				    }
				    byte[] temp = cipher.doFinal(data, len, toLen);

				    bos.write(temp);
				    bos.flush();
				    len+= toLen;
				}
	            // Newlines are stripped from the Base64 text so it travels as one form value.
	            return Base64.encode(bos.toByteArray()).replaceAll("\n", "");
			}else if(type == USE_TYPE.Decode){
				cipher.init(Cipher.DECRYPT_MODE, key);
				int len = 0 ;
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				while (len < data.length)
				{
				    // Ciphertext is decrypted in 128-byte blocks and the joined plaintext is read
				    // as UTF-8.
				    int toLen = 128;
				    if(len + toLen > data.length){
				        toLen = data.length - len;
				    }
				    byte[] temp = cipher.doFinal(data, len, toLen);

				    bos.write(temp);
				    bos.flush();
				    len+= toLen;
				}
				return new String(bos.toByteArray(),"utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on any exception, and also when type is neither Encode nor Decode, e.g. null.
		return null;
	}
	
	public enum USE_TYPE {
		Decode, Encode
	}
}
