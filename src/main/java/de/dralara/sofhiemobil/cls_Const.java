package de.dralara.sofhiemobil;

public class cls_Const {
    public static final String LogTag = "SMB";

    public static final String C_DBFilename = "sofhiemobil.db";

    // Server-Adressen: fSetHcddsServer/fGetHcddsServer kopieren eine davon nach C_BaseUrl
    public static String C_BaseUrl_Produktion = "https://sofhie.example/smb/rest.php";
    public static String C_BaseUrl_Test = "https://sofhie-test.example/smb/rest.php";
    public static String C_BaseUrl = C_BaseUrl_Produktion;

    // wird mit jedem Request gesendet und als modified_by geschrieben
    public static final String C_Zugangsart = "SofHieMobil";
    // wird zusammen mit dem Token gehasht (cls_Utils.fGetHash)
    public static final String C_ZugangsartPasswort = "SofHieMobil-Zugang";

    // Der Scanner des Handhelds liefert jeden Scan als Broadcast mit dem Code als String-Extra
    public static final String C_ScanAction = "de.dralara.sofhiemobil.SCAN";
    public static final String C_ScanExtra = "scandata";

    public enum eScanTyp {
        Mitarbeiter,
        Satz,
        Taetigkeit,
        Etikett
    }
}
