/*
 * Maps product names to numeric software identifiers. In test mode, the generators resolve the
 * productName property through valueOf, so that text must match a constant name exactly, case
 * included. Every code lies between 10 and 899, below 1024, so each fits the 10-bit identifier
 * field.
 */
package gaia.cu1.tools.util.solutionid;

/**
 * Enumeration declaring the possible SW identifiers.
 */
public enum SoftwareId {

    POS(170),
    MIT(165),
    MDBIntegrator(181),
    GaiaMdbDmTest(189),
    DTSTools(191),
    AGIS(320),
    GAREQ(331),
    IGSL(335),
    AIM(341),
    BAM(342),
    GSR(343),
    IDU(345),
    IDT(350),
    IDTools(355),
    FL(360),
    SSO_ST(461),
    SSO_LT(462),
    SSO_Update(463),
    EO_Reduction(471),
    EO_Training(472),
    EO_Quasar(473),
    NSS(480),
    CU4AuxData(499),
    PhotPipe(504),
    QCsystem(505),
    CalTools(510),
    GBCalibrationData(513),
    AlertPipe(517),
    SeaPipe(518),
    UseCase1(681),
    UseCase2(682),
    UseCase3(683),
    UseCase4(684),
    UseCase5(685),
    Cu6Global(691),
    CU6AuxData(699),
    SVD(710),
    VariCharacterization(711),
    VariClassification(712),
    GVD(713),
    SOS(720),
    GVS(721),
    APSISOPSA(882),
    APSISOPSB(883),
    APSISOPSC(884),
    APSISOPSD(885),
    CU8AuxData(899),
    /**
     * The constants are not declared in numeric order, so ordinal() does not follow the codes; use
     * getsoftwareId.
     */
    DpcbTools(10),
    DataRetractor(20),
    DPL(30),
    IDTFLDB(31),
    CalteamUplink(34),
    CalteamDownlink(33),
    VariDdataExchange(40),
    VariPipe(41);

    private int softwareId;

    SoftwareId(int id) {
        softwareId = id;
    }

    public int getsoftwareId() {
        return softwareId;
    }
}
