/*
 * Names numeric codes as int constants grouped by hundreds, and the private constructor leaves the
 * class as a namespace only. Every value is a compile-time constant, so code that uses one holds
 * its own copy of the number and must be recompiled when a value here changes. The shown discovery
 * code waits for a response code of 5, the value of CODE_5. The event handler interface documents
 * messages 612, 614 and 615.
 */
package com.tortaro.anywherepad.constants;

/**
 * Numeric status and action codes.
 */
public final class StatusCodes {

    /**
     * The constructor is private, so no code outside this class can create an instance.
     */
    private StatusCodes() {}

    /**
     * CODE_NEG_1 is the only negative value. An int field left at its default of 0 equals CODE_0,
     * not this one.
     */
    public static final int CODE_NEG_1 = -1;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    /**
     * MeetingQueryListener keeps reading responses until one carries this value, 5, as its code.
     * It then reads the meeting details from that response's payload.
     */
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;

    /**
     * The codes from 100 to 129 run without gaps, so a test such as code >= CODE_100 && code <=
     * CODE_129 matches exactly these thirty names.
     */
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_107 = 107;
    public static final int CODE_108 = 108;
    public static final int CODE_109 = 109;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
    public static final int CODE_113 = 113;
    public static final int CODE_114 = 114;
    public static final int CODE_115 = 115;
    public static final int CODE_116 = 116;
    public static final int CODE_117 = 117;
    public static final int CODE_118 = 118;
    public static final int CODE_119 = 119;
    public static final int CODE_120 = 120;
    public static final int CODE_121 = 121;
    public static final int CODE_122 = 122;
    public static final int CODE_123 = 123;
    public static final int CODE_124 = 124;
    public static final int CODE_125 = 125;
    public static final int CODE_126 = 126;
    public static final int CODE_127 = 127;
    public static final int CODE_128 = 128;
    public static final int CODE_129 = 129;

    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    /**
     * This has the same value as CODE_202, so the two compare equal. They cannot both be case
     * labels in one switch, because the compiler rejects duplicate labels.
     */
    public static final int CODE_202_ALT = 202;
    public static final int CODE_205 = 205;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;
    public static final int CODE_213 = 213;

    public static final int CODE_300 = 300;
    public static final int CODE_301 = 301;
    public static final int CODE_302 = 302;
    public static final int CODE_303 = 303;
    public static final int CODE_304 = 304;
    public static final int CODE_305 = 305;
    public static final int CODE_306 = 306;

    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final int CODE_402 = 402;
    public static final int CODE_403 = 403;
    public static final int CODE_404 = 404;
    public static final int CODE_405 = 405;

    public static final int CODE_500 = 500;
    public static final int CODE_501 = 501;
    public static final int CODE_502 = 502;
    public static final int CODE_503 = 503;

    /**
     * The codes from 600 to 622 are contiguous. 650, 654, 670 to 672 and 680 to 682 stand apart,
     * so a range check on 600 to 622 leaves them out.
     */
    public static final int CODE_600 = 600;
    public static final int CODE_601 = 601;
    public static final int CODE_602 = 602;
    public static final int CODE_603 = 603;
    public static final int CODE_604 = 604;
    public static final int CODE_605 = 605;
    public static final int CODE_606 = 606;
    public static final int CODE_607 = 607;
    public static final int CODE_608 = 608;
    public static final int CODE_609 = 609;
    public static final int CODE_610 = 610;
    public static final int CODE_611 = 611;
    public static final int CODE_612 = 612;
    /**
     * MeetingEventHandler documents message 612 as the presenter's annotation colour id. It
     * reaches onColorChanged, and also onPageSelected, whose default forwards to onColorChanged.
     */
    public static final int CODE_613 = 613;
    public static final int CODE_614 = 614;
    /**
     * MeetingEventHandler.onHighlightList documents message 614 as the presenter's highlight list.
     */
    public static final int CODE_615 = 615;
    /**
     * MeetingEventHandler.onClear documents message 615 as the presenter's clear.
     */
    public static final int CODE_616 = 616;
    public static final int CODE_617 = 617;
    public static final int CODE_618 = 618;
    public static final int CODE_619 = 619;
    public static final int CODE_620 = 620;
    public static final int CODE_621 = 621;
    public static final int CODE_622 = 622;
    public static final int CODE_650 = 650;
    public static final int CODE_654 = 654;
    public static final int CODE_670 = 670;
    public static final int CODE_671 = 671;
    public static final int CODE_672 = 672;
    public static final int CODE_680 = 680;
    public static final int CODE_681 = 681;
    public static final int CODE_682 = 682;
    public static final int CODE_701 = 701;

    public static final int CODE_801 = 801;
    public static final int CODE_802 = 802;
    public static final int CODE_804 = 804;

    public static final int CODE_900 = 900;
    public static final int CODE_901 = 901;
    public static final int CODE_902 = 902;
    public static final int CODE_903 = 903;
    public static final int CODE_904 = 904;
    public static final int CODE_905 = 905;
    public static final int CODE_906 = 906;
    public static final int CODE_907 = 907;

    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;

    public static final int CODE_1100 = 1100;
    public static final int CODE_1101 = 1101;
    public static final int CODE_1102 = 1102;
    public static final int CODE_1103 = 1103;
    public static final int CODE_1104 = 1104;
    public static final int CODE_1105 = 1105;
    public static final int CODE_1106 = 1106;
    public static final int CODE_1107 = 1107;

    public static final int CODE_1202 = 1202;
    public static final int CODE_1203 = 1203;

    public static final int CODE_1400 = 1400;
    public static final int CODE_1401 = 1401;
    public static final int CODE_1402 = 1402;
    public static final int CODE_1403 = 1403;
    public static final int CODE_1404 = 1404;
    public static final int CODE_1405 = 1405;
    public static final int CODE_1406 = 1406;

    public static final int CODE_1600 = 1600;

    public static final int CODE_1700 = 1700;
    public static final int CODE_1701 = 1701;
    public static final int CODE_1702 = 1702;
    public static final int CODE_1703 = 1703;
    public static final int CODE_1704 = 1704;

    public static final int CODE_1801 = 1801;
}
