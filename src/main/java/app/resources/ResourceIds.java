package app.resources;

/**
 * Holds only int constants, all positive and pairwise distinct. Each is a compile-time constant,
 * so javac copies its value into every class that reads it. Changing a number here reaches those
 * classes only once they are recompiled as well.
 */
public final class ResourceIds {
    /**
     * Eight series follow one pattern. One is resU plus an uppercase letter, and three more add a
     * 0, 1 or 2 suffix. The other four are resL plus a lowercase letter, with the same suffixes.
     * Inside each series the values rise strictly with the letter, e.g. resUA 2131886646, resUB
     * 2131886647, resUC 2131886655.
     */
    public static final int resUA = 2131886646;
    /**
     * The suffixed series sit in higher, separate ranges: resUA0 2131887060 is above resUZ
     * 2131886916, the largest unsuffixed resU value.
     */
    public static final int resUA0 = 2131887060;
    public static final int resUA1 = 2131887409;
    public static final int resUA2 = 2131887477;
    public static final int resUB = 2131886647;
    public static final int resUB0 = 2131887062;
    public static final int resUB1 = 2131887410;
    public static final int resUB2 = 2131887480;
    public static final int resUC = 2131886655;
    public static final int resUC0 = 2131887067;
    public static final int resUC1 = 2131887412;
    public static final int resUC2 = 2131887481;
    public static final int resUD = 2131886656;
    public static final int resUD0 = 2131887071;
    public static final int resUD1 = 2131887413;
    public static final int resUD2 = 2131887507;
    public static final int resUE = 2131886657;
    public static final int resUE0 = 2131887100;
    public static final int resUE1 = 2131887414;
    public static final int resUE2 = 2131887757;
    public static final int resUF = 2131886661;
    public static final int resUF0 = 2131887127;
    public static final int resUF1 = 2131887415;
    public static final int resUF2 = 2131887759;
    public static final int resUG = 2131886662;
    public static final int resUG0 = 2131887184;
    public static final int resUG1 = 2131887416;
    public static final int resUG2 = 2131887760;
    public static final int resUH = 2131886663;
    public static final int resUH0 = 2131887237;
    public static final int resUH1 = 2131887418;
    public static final int resUH2 = 2131887802;
    public static final int resUI = 2131886685;
    public static final int resUI0 = 2131887241;
    public static final int resUI1 = 2131887419;
    public static final int resUI2 = 2131887811;
    public static final int resUJ = 2131886708;
    public static final int resUJ0 = 2131887259;
    public static final int resUJ1 = 2131887420;
    public static final int resUJ2 = 2131887815;
    public static final int resUK = 2131886743;
    public static final int resUK0 = 2131887260;
    public static final int resUK1 = 2131887421;
    public static final int resUK2 = 2131887821;
    public static final int resUL = 2131886744;
    public static final int resUL0 = 2131887303;
    public static final int resUL1 = 2131887424;
    public static final int resUL2 = 2131887825;
    /**
     * From resUM on there is no member ending in 2. The resU2 series has twelve entries, resUA2 to
     * resUL2, and ends at 2131887825, the largest value in this class.
     */
    public static final int resUM = 2131886754;
    public static final int resUM0 = 2131887305;
    public static final int resUM1 = 2131887425;
    public static final int resUN = 2131886783;
    public static final int resUN0 = 2131887306;
    public static final int resUN1 = 2131887426;
    public static final int resUO = 2131886792;
    public static final int resUO0 = 2131887307;
    public static final int resUO1 = 2131887429;
    public static final int resUP = 2131886793;
    public static final int resUP0 = 2131887334;
    public static final int resUP1 = 2131887430;
    public static final int resUQ = 2131886798;
    public static final int resUQ0 = 2131887335;
    public static final int resUQ1 = 2131887433;
    public static final int resUR = 2131886801;
    public static final int resUR0 = 2131887341;
    public static final int resUR1 = 2131887434;
    public static final int resUS = 2131886803;
    public static final int resUS0 = 2131887364;
    public static final int resUS1 = 2131887435;
    public static final int resUT = 2131886865;
    public static final int resUT0 = 2131887365;
    public static final int resUT1 = 2131887436;
    public static final int resUU = 2131886879;
    public static final int resUU0 = 2131887366;
    public static final int resUU1 = 2131887437;
    public static final int resUV = 2131886906;
    public static final int resUV0 = 2131887367;
    public static final int resUV1 = 2131887438;
    public static final int resUW = 2131886907;
    public static final int resUW0 = 2131887368;
    public static final int resUW1 = 2131887439;
    public static final int resUX = 2131886914;
    public static final int resUX0 = 2131887369;
    public static final int resUX1 = 2131887440;
    public static final int resUY = 2131886915;
    public static final int resUY0 = 2131887370;
    public static final int resUY1 = 2131887441;
    public static final int resUZ = 2131886916;
    public static final int resUZ0 = 2131887371;
    public static final int resUZ1 = 2131887442;
    /**
     * Each resL series lies directly below its resU counterpart with no overlap. resLz 2131886645
     * is one less than resUA 2131886646, resLz0 2131887058 is below resUA0 2131887060, resLz1
     * 2131887407 is below resUA1 2131887409, and resLz2 2131887476 is below resUA2 2131887477.
     */
    public static final int resLa = 2131886135;
    /**
     * The ranges chain upward: resUZ 2131886916 is followed by resLa0 2131886917, resUZ0
     * 2131887371 by resLa1 2131887372, and resUZ1 2131887442 by resLa2 2131887443. Because every
     * series rises strictly and the ranges never overlap, no two constants here share a value. A
     * new entry keeps that only if its value falls outside every current range.
     */
    public static final int resLa0 = 2131886917;
    public static final int resLa1 = 2131887372;
    public static final int resLa2 = 2131887443;
    public static final int resLb = 2131886136;
    public static final int resLb0 = 2131886923;
    public static final int resLb1 = 2131887373;
    public static final int resLb2 = 2131887444;
    public static final int resLc = 2131886151;
    public static final int resLc0 = 2131886924;
    public static final int resLc1 = 2131887374;
    public static final int resLc2 = 2131887445;
    public static final int resLd = 2131886173;
    public static final int resLd0 = 2131886933;
    public static final int resLd1 = 2131887375;
    public static final int resLd2 = 2131887446;
    public static final int resLe = 2131886176;
    public static final int resLe0 = 2131886934;
    public static final int resLe1 = 2131887376;
    public static final int resLe2 = 2131887447;
    public static final int resLf = 2131886177;
    public static final int resLf0 = 2131886935;
    public static final int resLf1 = 2131887377;
    public static final int resLf2 = 2131887448;
    public static final int resLg = 2131886178;
    public static final int resLg0 = 2131886936;
    public static final int resLg1 = 2131887378;
    public static final int resLg2 = 2131887451;
    public static final int resLh = 2131886179;
    public static final int resLh0 = 2131886937;
    public static final int resLh1 = 2131887379;
    public static final int resLh2 = 2131887455;
    public static final int resLi = 2131886180;
    public static final int resLi0 = 2131886938;
    public static final int resLi1 = 2131887380;
    public static final int resLi2 = 2131887456;
    public static final int resLj = 2131886181;
    public static final int resLj0 = 2131886941;
    public static final int resLj1 = 2131887381;
    public static final int resLj2 = 2131887458;
    public static final int resLk = 2131886195;
    public static final int resLk0 = 2131886942;
    public static final int resLk1 = 2131887383;
    public static final int resLk2 = 2131887459;
    public static final int resLl = 2131886247;
    public static final int resLl0 = 2131886943;
    public static final int resLl1 = 2131887384;
    public static final int resLl2 = 2131887461;
    public static final int resLm = 2131886252;
    public static final int resLm0 = 2131886944;
    public static final int resLm1 = 2131887385;
    public static final int resLm2 = 2131887462;
    public static final int resLn = 2131886270;
    public static final int resLn0 = 2131886947;
    public static final int resLn1 = 2131887386;
    public static final int resLn2 = 2131887463;
    public static final int resLo = 2131886317;
    public static final int resLo0 = 2131886948;
    public static final int resLo1 = 2131887387;
    public static final int resLo2 = 2131887464;
    public static final int resLp = 2131886318;
    public static final int resLp0 = 2131886957;
    public static final int resLp1 = 2131887388;
    public static final int resLp2 = 2131887465;
    public static final int resLq = 2131886338;
    public static final int resLq0 = 2131886958;
    public static final int resLq1 = 2131887389;
    public static final int resLq2 = 2131887466;
    public static final int resLr = 2131886372;
    public static final int resLr0 = 2131886959;
    public static final int resLr1 = 2131887390;
    public static final int resLr2 = 2131887467;
    public static final int resLs = 2131886379;
    public static final int resLs0 = 2131886960;
    public static final int resLs1 = 2131887392;
    public static final int resLs2 = 2131887468;
    public static final int resLt = 2131886413;
    public static final int resLt0 = 2131886963;
    public static final int resLt1 = 2131887393;
    public static final int resLt2 = 2131887469;
    public static final int resLu = 2131886521;
    public static final int resLu0 = 2131886966;
    public static final int resLu1 = 2131887400;
    public static final int resLu2 = 2131887470;
    public static final int resLv = 2131886529;
    public static final int resLv0 = 2131887012;
    public static final int resLv1 = 2131887403;
    public static final int resLv2 = 2131887471;
    public static final int resLw = 2131886635;
    public static final int resLw0 = 2131887031;
    public static final int resLw1 = 2131887404;
    public static final int resLw2 = 2131887473;
    public static final int resLx = 2131886641;
    public static final int resLx0 = 2131887037;
    public static final int resLx1 = 2131887405;
    public static final int resLx2 = 2131887474;
    public static final int resLy = 2131886642;
    public static final int resLy0 = 2131887042;
    public static final int resLy1 = 2131887406;
    public static final int resLy2 = 2131887475;
    public static final int resLz = 2131886645;
    public static final int resLz0 = 2131887058;
    public static final int resLz1 = 2131887407;
    public static final int resLz2 = 2131887476;
}
