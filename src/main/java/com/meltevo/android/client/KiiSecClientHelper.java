/*
 * Drives client-side certificate enrolment and signing on Android. generateKeyPair saves a
 * serialized RSA pair as <alias>.pem through AndroidFileTools, and createCertRequest turns that
 * pair into a base64 PKCS#10 request. importX509Cert checks the issued certificate against the
 * pair, moves key and chain into the app's PKCS12 keystore and then has the .pem deleted. The
 * signing methods read key and certificate from that keystore, or fall back to the static
 * keychain_key and keychain_cert that SelectCertFromKeyChain fills from the system KeyChain.
 * initIdentifier must run before any call that goes through getKeyAlias.
 */
package com.meltevo.android.client;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.security.KeyChain;
import android.telephony.TelephonyManager;

import com.meltevo.android.util.AndroidFileTools;
import com.meltevo.asn1.ASN1InputStream;
import com.meltevo.asn1.ASN1OctetString;
import com.meltevo.asn1.ASN1Set;
import com.meltevo.asn1.pkcs.ContentInfo;
import com.meltevo.asn1.pkcs.SignedData;
import com.meltevo.asn1.pkcs.SignerInfo;
import com.meltevo.asn1.x509.X509CertificateStructure;
import com.meltevo.cert.PfxStore;
import com.meltevo.cert.X509CertParser;
import com.meltevo.jce.PKCS10CertificationRequest;
import com.meltevo.util.EncryptTools;
import com.meltevo.util.encoders.Base64;
import com.meltevo.util.pkcs7.PKCS7SignUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class KiiSecClientHelper {

    public static final String cfgFileName = "KiiSecClient.cfg";
    /**
     * Fallback signing certificate and key, written by SelectCertFromKeyChain from the system
     * KeyChain and used by the signing methods when the app keystore cannot supply its own; being
     * static, they are shared by every helper instance.
     */
    public static  X509Certificate keychain_cert = null;
    public static PrivateKey keychain_key = null;

    private Context context = null;
    /**
     * Set only through initIdentifier; getKeyAlias rejects null or empty with
     * ERROR_SVS_AND_CLIENT_NOID, so every file- or keystore-based operation needs it set first.
     */
    static String identifer = null;

    public KiiSecClientHelper(Context ctx) throws KiiSecClientException {

        this.context = ctx;

    }

    /**
     * Also starts a SelectCertFromKeyChain task in its non-choosing mode, which reloads the alias
     * saved in KiiSecClient.cfg into the static keychain fields; AsyncTask.execute returns at
     * once, so the constructor does not wait for that load.
     */
    public KiiSecClientHelper(Context ctx, Activity activity) throws KiiSecClientException {

        this.context = ctx;

        AsyncTask<Object, Object, String> task = new SelectCertFromKeyChain(activity, ctx, null, false);
        task.execute("");
    }


    /*
    * 返回本jar包实现的版本号
    * */
    public static String version() {
        return new String("1.0.0");
    }

    public static void initIdentifier(String ident) {
        identifer = ident;

    }

    /**
     * Example: identifier "dev1" gives alias "dev1.key01", which names both the "dev1.key01.pem"
     * key file and the keystore entry.
     */
    protected static String getKeyAlias() throws KiiSecClientException {
        if (identifer == null || identifer.length() == 0) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_NOID);
        }

        return new String(identifer + ".key01");
    }

    /**
     * Defaults to a 1024-bit RSA key.
     */
    public void generateKeyPair() throws KiiSecClientException {
        generateKeyPair(1024);
    }

    public void generateKeyPair(int keysize) throws KiiSecClientException {

        // Only 1024 and 2048 pass; any other size fails with ERROR_SVS_AND_CLIENT_ARG_KEYSIZE
        // before anything is generated or written.
        if (keysize != 1024 & keysize != 2048) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_ARG_KEYSIZE);
        }

        // A missing identifier from getKeyAlias is also caught here and rethrown as
        // ERROR_SVS_AND_CLIENT_GEN_KEYPAIR, with the NOID exception kept as the cause.
        try {
            // 1、获得密钥所要使用的别名
            String keyalias = getKeyAlias();

            // 2、生成RSA密钥对
            KeyPair kp = KiiSecClientUtil.generateKeyPair(keysize);

            // 3、base64编码后保存密钥对
            String rsakey = new String(Base64.encode(EncryptTools.encodeBytes(toByteArray(kp))));
            // Encoding order is Java serialization, EncryptTools.encodeBytes, then base64;
            // createCertRequest and importX509Cert undo these steps in reverse.
            AndroidFileTools.writeFileData(this.context, keyalias + ".pem", rsakey, 0);
        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GEN_KEYPAIR, e);
        }
    }

    /*
     * 生成证书请求文件，以base64编码格式
     * 
     * @param subjectdn 证书请求中的DN
     * 
     * @return base64编码后的证书请求文件
     */
    public String createCertRequest(String subjectdn) throws KiiSecClientException {
        // 1、读取RSA密钥对
        KeyPair kp = null;
        String keyfilecontent = null;
        try {
            String keyalias = getKeyAlias();
            keyfilecontent = AndroidFileTools.readFile(this.context, keyalias + ".pem");
        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT, e);
        }
        // Reverses generateKeyPair's encoding: base64 decode, EncryptTools.decodeBytes, then
        // deserialization. If deserialization fails, toObject returns null, and the null pair
        // fails in the next step.
        kp = (KeyPair) toObject(EncryptTools.decodeBytes(Base64.decode(keyfilecontent.getBytes())));

        // 2、生成证书请求
        PKCS10CertificationRequest p10 = null;
        try {
            // Subject parsed as an X509Name and request signed with SHA256WITHRSA by
            // KiiSecClientUtil; any failure here, including a null key pair, is reported as
            // ERROR_SVS_AND_CLIENT_CREATE_CERT_REQUEST.
            p10 = KiiSecClientUtil.createCertRequest(subjectdn, kp);

            // 3、返回base64编码后的证书请求
            return new String(Base64.encode(p10.getEncoded()));
        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_CREATE_CERT_REQUEST, e);
        }
    }

    public void importX509Cert(String b64x509cert) throws KiiSecClientException {

        // 1、将证书字符串转化为java对象
        X509Certificate[] certs = null;
        try {
            // certs[0] is treated as the end-entity certificate below, and the whole array becomes
            // the stored chain.
            certs = X509CertParser.parseB64Cert(b64x509cert);
        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_PARSE_CERT, e);
        }

        // 2、读取RSA密钥对
        String keyalias = null;
        String keyfilecontent = null;
        KeyPair kp = null;
        try {
            keyalias = getKeyAlias();
            keyfilecontent = AndroidFileTools.readFile(this.context, keyalias + ".pem");
        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT, e);
        }
        kp = (KeyPair) toObject(EncryptTools.decodeBytes(Base64
                .decode(keyfilecontent.getBytes())));

        // 3、比较证书中的公钥与本地密钥对的公钥是否一致
        String b64pubkey2 = new String(Base64.encode(certs[0].getPublicKey().getEncoded()));
        String b64pubkey1 = new String(Base64.encode(kp.getPublic().getEncoded()));

        if (!b64pubkey2.equals(b64pubkey1))
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_KEY_MISMATCH);


        // 4、将keystore保存
        boolean flag = KiiSecClientUtil.saveCertChainToKeyStore(this.context, certs, kp.getPrivate(),
                keyalias, getUniquedId(this.context));

        if (!flag)
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_ADDTOKEYSTOREE);

        // 5、静默删除RSA密钥对文件
        try {
            AndroidFileTools.deleteFile(this.context, keyalias + ".pem");
        } catch (IOException e) {
        }
    }

    /**
     * Result holder for rawSign and parsePkcs7Sign; m_errno 0 means success, and each other field
     * stays null when there is nothing to report.
     */
    public class KiiSecResultData {
        public int m_errno = 0;
        public byte[] m_originData = null;
        public String m_b64SignedData = null;
        public String m_b64Cert = null;
    }

    /*
     * 证书裸签名，并用base64编码
     * 
     * @param data：待签名的数据
     * 
     * @return base64编码后的签名
     */
    public KiiSecResultData rawSign(byte[] data) throws KiiSecClientException {

        KiiSecResultData resultdata = new KiiSecResultData();

        PrivateKey pk = null;
        X509Certificate xcert = null;
        // The keystore entry is tried first; any failure reading it, such as a missing identifier
        // or keystore file, switches to the KeyChain pair.
        try {
            String keyalias = getKeyAlias();
            // Both reads reopen key.keystore with the same device-derived password, so key and
            // certificate come from the same alias entry.
            pk = KiiSecClientUtil.getPrivateKeyFromKeyStoreFile(context, keyalias, getUniquedId(this.context));
            xcert = KiiSecClientUtil.getCertFromKeyStoreFile(context, keyalias, getUniquedId(this.context));
        } catch (Exception e1) {
            if (keychain_key != null) {
                pk = keychain_key;
                xcert = keychain_cert;
            } else
                throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT, e1);
        }

        try {

            // Produces a bare PKCS#1 signature over the SHA-1 digest of the whole array; the
            // result holds the base64 signature and the base64 DER certificate, but no original
            // data.
            Signature sgn = java.security.Signature.getInstance("SHA1withRSA");

            /* init the signature for signing */
            sgn.initSign(pk);

            /* add the content to the signature */
            sgn.update(data, 0, data.length);

            resultdata.m_b64SignedData = new String(base64Encode(sgn.sign()));
            resultdata.m_b64Cert = new String(base64Encode(xcert.getEncoded()));
            resultdata.m_errno = 0;
        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_RAWSIGN, e);
        }

        return resultdata;
    }

    /*
     * 证书P7Attached签名，可携带原文信息，并用base64编码
     * 
     * @param data：待签名的数据
     * 
     * @return base64编码后的PKCS7 Attached签名
     */
    public String pkcs7AttachSign(byte[] data) throws KiiSecClientException {

        PrivateKey pk = null;
        X509Certificate xcert = null;
        // This fallback needs both the KeyChain key and the KeyChain certificate, since PfxStore
        // is built from the pair.
        try {
            String keyalias = getKeyAlias();
            pk = KiiSecClientUtil.getPrivateKeyFromKeyStoreFile(context, keyalias, getUniquedId(this.context));
            xcert = KiiSecClientUtil.getCertFromKeyStoreFile(context, keyalias, getUniquedId(this.context));
        } catch (Exception e1) {
            if (keychain_key != null && keychain_cert != null) {
                pk = keychain_key;
                xcert = keychain_cert;
            } else
                throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT, e1);
        }

        byte[] signature = null;
        try {
            // Any failure while building the PfxStore or signing is reported as
            // ERROR_SVS_AND_CLIENT_P7ASIGN.
            PfxStore pfxs = new PfxStore(pk, xcert);

            PKCS7SignUtil signUtil = new PKCS7SignUtil(pfxs);

            signature = signUtil.createSign(data); // P7签名

        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_P7ASIGN, e);
        }
        return new String(base64Encode(signature));
    }

    /*
     * 证书P7Detached签名，不携带原文信息，并用base64编码
     * 
     * @param data：待签名的数据
     * 
     * @return base64编码后的签名
     */
    public String pkcs7DetachSign(byte[] data) throws KiiSecClientException {

        PrivateKey pk = null;
        X509Certificate xcert = null;
        try {
            String keyalias = getKeyAlias();
            pk = KiiSecClientUtil.getPrivateKeyFromKeyStoreFile(context, keyalias, getUniquedId(this.context));
            xcert = KiiSecClientUtil.getCertFromKeyStoreFile(context, keyalias, getUniquedId(this.context));
        } catch (Exception e1) {
            if (keychain_key != null && keychain_cert != null) {
                pk = keychain_key;
                xcert = keychain_cert;
            } else
                throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_GET_KEYCERT, e1);
        }

        byte[] signature = null;
        try {
            PfxStore pfxs = new PfxStore(pk, xcert);

            PKCS7SignUtil signUtil = new PKCS7SignUtil(pfxs);

            // Same flow as pkcs7AttachSign; the only differences are createDetachSign and the
            // ERROR_SVS_AND_CLIENT_P7DSIGN code.
            signature = signUtil.createDetachSign(data); // P7签名

        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_P7DSIGN, e);
        }
        return new String(base64Encode(signature));
    }

    /**
     * 导出PFX证书。
     * 
     * @param pfxPassword
     */
    public void exportPfx(final String pfxPassword) throws KiiSecClientException {

        try {
            // Reads key.keystore with the device-derived password and writes it again as
            // <alias>.pfx in the app files directory under pfxPassword; a missing keystore or
            // identifier is reported as ERROR_SVS_AND_CLIENT_EXPORTPFX.
            String keyalias = getKeyAlias();

            // 从程序内部存储的keystore中获取数字证书，密钥对
            KiiSecClientUtil.exportPfx(this.context, keyalias,
                    getUniquedId(this.context), pfxPassword);
        } catch (Exception e) {
            throw new KiiSecClientException(KiiSecClientException.ERROR_SVS_AND_CLIENT_EXPORTPFX, e);
        }

    }

    //启动系统的证书安装界面，将证书安装到keychain中
    public void installToKeyChain(Activity activity) {
        // Only launches the system install screen; nothing here waits for or checks the outcome.
        activity.startActivity(KeyChain.createInstallIntent());
    }

    /*
     * 弹出认证列表对话框，选择已安装在系统中的证书。
     * 
     * 需要注意的是，弹出对话框后的回调函数是非阻塞回调。 
     * 
     * @param mActivity ：调用Activity，在该Activity中创建认证列表框
     * 
     * @param ctx：应用上下文
     */
    public static void retriveFromKeyChain(final Activity mActivity, final Context ctx) throws KiiSecClientException {

        // isChoseCert true makes the task open the system alias chooser; a chosen alias is loaded
        // into keychain_key and keychain_cert and saved in KiiSecClient.cfg, so later constructor
        // calls can reload it.
        SelectCertFromKeyChain task = new SelectCertFromKeyChain(mActivity, ctx, null, true);
        task.execute("");

        int errno = task.getLastError();
        if (errno != 0)
            throw new KiiSecClientException(errno, task.getLastErrMsg());

    }

    //同retriveFromKeyChain(),设置了证书关键信息的DN项过滤
    public static void retriveFromKeyChain(Activity mActivity, Context ctx, String issuerDN) throws KiiSecClientException {

        // issuerDN narrows the chooser to certificates from that issuer; passing null means no
        // filter.
        SelectCertFromKeyChain task = new SelectCertFromKeyChain(mActivity, ctx, issuerDN, true);
        task.execute("");
        int errno = task.getLastError();
        if (errno != 0)
            throw new KiiSecClientException(errno, task.getLastErrMsg());

    }

    /*
     * 解析pkcs7签名，生成KiiSecResultData的结果实例，KiiSecResultData中包含4个成员，
     * 分别是signed data（数据，不为null则有数据），orgnial data（原文数据，不为null则有数据）
     * 证书（不为null则有数据），errroNo，错误码，不为0则失败。
     * 
     * @param b64signedData base64编码后的pkcs7签名字符串
     * 
     * @return 构造的KiiSecResultData实例
     */
    public KiiSecResultData parsePkcs7Sign(String b64signedData) {

        // Reports failures through m_errno rather than exceptions: null input gives
        // ERROR_SVS_AND_CLIENT_ARG, and a decoding or structure error inside the try gives
        // ERROR_SVS_AND_CLIENT_PARSE_PKCS7_SIGN.
        KiiSecResultData result = new KiiSecResultData();

        if (b64signedData == null) {
            result.m_errno = KiiSecClientException.ERROR_SVS_AND_CLIENT_ARG;
            return result;
        }

        byte[] asn1data = base64Decode(b64signedData.getBytes());
        ASN1InputStream ais = new ASN1InputStream(new ByteArrayInputStream(asn1data));
        try {
            Object obj = ais.readObject();
            // Expects a ContentInfo that wraps SignedData; the inner content holds the original
            // data only for attached signatures.
            SignedData sd = SignedData.getInstance(ContentInfo.getInstance(obj).getContent());

            // avoid get cert null.
            ContentInfo cinfo = sd.getContentInfo();
            // With no embedded content, as in a detached signature, or with an empty octet string,
            // m_originData stays null.
            if (cinfo.getContent() != null) {
                ASN1OctetString data = ASN1OctetString.getInstance(cinfo.getContent());
                if (data.getOctets().length > 0) {
                    result.m_originData = data.getOctets();
                }
            }

            // Only the first certificate of the set is returned, as base64 DER; with no
            // certificate set, m_b64Cert stays null.
            ASN1Set certs = sd.getCertificates();
            if (certs != null) {
                Enumeration e = certs.getObjects();
                if (e.hasMoreElements()) {
                    Object obj2 = e.nextElement();

                    X509CertificateStructure cert = X509CertificateStructure.getInstance(obj2);
                    byte[] der = cert.getEncoded();

                    result.m_b64Cert = new String(base64Encode(der));
                }
            }

            ASN1Set signerinfos = sd.getSignerInfos();
            // Takes the first signer's encrypted digest, the raw signature value, so
            // m_b64SignedData carries that value and not the whole PKCS#7 structure.
            SignerInfo signerInfo = SignerInfo.getInstance(signerinfos.getObjectAt(0));
            byte[] digest = signerInfo.getEncryptedDigest().getOctets();

            result.m_b64SignedData = new String(base64Encode(digest));
        } catch (Exception e) {
            result.m_errno = KiiSecClientException.ERROR_SVS_AND_CLIENT_PARSE_PKCS7_SIGN;
            try {
                ais.close();
            } catch (Exception e1) {
            }
            return result;
        }

        try {
            ais.close();
        } catch (Exception e) {
        }

        result.m_errno = 0;
        return result;
    }

    /**
     * base64编码
     *
     * @param original 编码前的字节数组
     * @return 编码后的字节数组
     */
    public static byte[] base64Encode(byte[] original) {
        return Base64.encode(original);
    }

    /**
     * base64解码
     *
     * @param encoded 待解码的字节数组
     * @return 解码后的字节数组
     */
    public static byte[] base64Decode(byte[] encoded) {
        // Strips all whitespace first, so base64 text wrapped across lines still decodes.
        String encodedString = new String(encoded).replaceAll(
                "\\s*", "");
        byte[] encodedBytes = encodedString.getBytes();
        return Base64.decode(encodedBytes);
    }


    /**
     * Device id from TelephonyManager, passed through EncryptTools.encodeBytes and then base64;
     * the result is the keystore password for every keystore call in this class.
     */
    private String getUniquedId(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 使用Base64转换DevicdId，去掉DevicdId的明文特征
        String pin = new String(Base64.encode(EncryptTools
                .encodeBytes((tm.getDeviceId().getBytes()))));

        return pin;
    }

    /**
     * Java serialization of the object; on an IOException it prints the trace and returns null.
     */
    private byte[] toByteArray(Object object) {
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            objectOutputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * Inverse of toByteArray; returns null when the bytes cannot be read as a serialized object or
     * its class is not found.
     */
    private Object toObject(byte[] bytes) {
        Object obj = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            obj = objectInputStream.readObject();
            objectInputStream.close();
            byteArrayInputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        return obj;
    }
}
