/*
 * Stand-in for the broker's trading server that the trading SDK's Link (TelneTia) talks to, which
 * can't be had: a socket server on 127.0.0.1 speaking the same 2013 packets (header, request
 * number, fields encoded by com.tztEncrypt). Certificate requests (action 40901) are answered for
 * real: the PKCS#10 request is checked and a certificate is issued by this server's own CA. Any
 * other action is answered with the fields of <action>.json in the data folder that a test or a
 * try writes, or with ErrorNo -1 when there is none. Every request received is kept.
 * The app reaches it through its own setting "tztJyHost" (SharedPreferences config.cfg) set to
 * getAddress().
 */
package telnetia;

import TelneTia.HS2013;
import TelneTia.Link;
import TelneTia.TStream;

import com.tztEncrypt;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TelneTiaServer implements Closeable {
    public static final int ACTION_CERT = 40901;

    private final File dataDir;
    private final ServerSocket server;
    private final List<HS2013> received = new ArrayList<HS2013>();
    private final KeyPair caKey;
    private final X500Name caName = new X500Name("CN=TelneTia stand-in CA,O=stockalert,C=CN");
    private long nextSerial = 1000;

    public TelneTiaServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        caKey = kpg.generateKeyPair();
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        Thread t = new Thread(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        });
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    /** host:port, as the app's setting takes it. */
    public String getAddress() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** The requests received so far, each with its fields (Action and ReqNo among them). */
    public synchronized List<HS2013> received() {
        return new ArrayList<HS2013>(received);
    }

    public void close() throws IOException {
        server.close();
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[6];
            while (true) {
                in.readFully(head);
                if (Link.getInt(head, 0, 2) != 2013)
                    return;
                int len = Link.getInt(head, 2, 4);
                if (len == 0)
                    continue; // heartbeat
                byte[] body = new byte[len];
                in.readFully(body);
                int pos = 0;
                int action = Link.getInt(body, pos, 2);
                pos += 4;
                int n = Link.getInt(body, pos, 2);
                String reqno = new String(body, pos + 2, n, StandardCharsets.UTF_8);
                pos += 2 + n;
                n = Link.getInt(body, pos, 2);
                pos += 2 + n;
                int size = Link.getInt(body, pos, 4);
                pos += 4;
                byte[] fields = new byte[body.length - pos];
                System.arraycopy(body, pos, fields, 0, fields.length);
                fields = tztEncrypt.deEncrypt(fields);
                if (fields == null)
                    return;
                if (size > 0)
                    fields = Link.decompress(fields, 0, size);
                HS2013 req = new HS2013();
                req.SetBuffer(fields);
                synchronized (this) {
                    received.add(req);
                }
                out.write(packet(action, reqno, answer(action, req)));
                out.flush();
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    private HS2013 answer(int action, HS2013 req) {
        HS2013 ans = new HS2013();
        try {
            if (action == ACTION_CERT)
                return issueCert(req);
            File f = new File(dataDir, action + ".json");
            if (!f.isFile()) {
                ans.SetString("ErrorNo", "-1");
                ans.SetString("ErrorMessage", "no answer for action " + action);
                return ans;
            }
            JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                ans.SetString(key, json.getString(key));
            }
        } catch (Exception e) {
            ans.SetString("ErrorNo", "-1");
            ans.SetString("ErrorMessage", String.valueOf(e.getMessage()));
        }
        return ans;
    }

    /** Checks the PKCS#10 request's signature and issues its certificate. */
    private synchronized HS2013 issueCert(HS2013 req) throws Exception {
        HS2013 ans = new HS2013();
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.decode(req.GetString("p10")));
        if (!p10.isSignatureValid(new JcaContentVerifierProviderBuilder().build(p10.getSubjectPublicKeyInfo()))) {
            ans.SetString("ErrorNo", "-1");
            ans.SetString("ErrorMessage", "bad certificate request");
            return ans;
        }
        BigInteger serial = BigInteger.valueOf(nextSerial++);
        long now = System.currentTimeMillis();
        X509CertificateHolder cert = new X509v3CertificateBuilder(caName, serial, new Date(now - 60000L),
                new Date(now + 365L * 24 * 3600 * 1000), p10.getSubject(), p10.getSubjectPublicKeyInfo())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate()));
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.toBase64String(cert.getEncoded()) + "\n-----END CERTIFICATE-----\n";
        ans.SetString("ErrorNo", "0");
        ans.SetString("grid", "Customers01\r\n" + pem);
        ans.SetString("cert_sn", serial.toString(16));
        ans.SetString("cert_dn", p10.getSubject().toString());
        return ans;
    }

    private static byte[] packet(int action, String reqno, HS2013 ans) throws IOException {
        byte[] fields = tztEncrypt.enEncrypt(ans.GetBuffer());
        String name = "telnetia";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        TStream.WriteInt(body, action, 2);
        TStream.WriteInt(body, 2, 2);
        TStream.WriteUTF2(body, reqno);
        TStream.WriteUTF2(body, name);
        TStream.WriteInt(body, 0, 4);
        body.write(fields);
        TStream out = new TStream();
        TStream.WriteInt(out, 2013, 2);
        TStream.WriteInt(out, body.size(), 4);
        out.write(body.toByteArray());
        return out.toByteArray();
    }
}
