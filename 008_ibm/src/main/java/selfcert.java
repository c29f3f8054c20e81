// Example of the 008 library: java selfcert "CN=..." makes an RSA key pair and a self-signed
// certificate for that subject, and prints it, its verify result and its base64 armour.
import com.ibm.cfwk.API;
import com.ibm.cfwk.KeyMaterial;
import com.ibm.cfwk.pki.X509Cert;
import com.ibm.cfwk.tools.KeyCertGen;
import com.ibm.util.x500name.X500Name;

public class selfcert {
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("usage: java selfcert \"CN=name, O=organization, C=country\"");
            return;
        }
        KeyMaterial key = KeyCertGen.generateKeyPair("RSA/1024");
        X509Cert cert = KeyCertGen.generateCertificate(key, new X500Name(args[0]), 2, 365, null);
        System.out.print(cert.toString());
        System.out.println("Verify:      " + cert.verify(cert, new API().open()) + " (0 = valid)");
        System.out.print(cert.getEncoded("base64"));
    }
}
