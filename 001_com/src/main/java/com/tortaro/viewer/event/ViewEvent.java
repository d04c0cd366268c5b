/*
 * A CodedEvent that also carries an int index alongside the payload and extra. Its own codes lie
 * in the range 100 to 128.
 */
package com.tortaro.viewer.event;

public class ViewEvent extends CodedEvent {

    /**
     * CodedEvent declares no constant from 100 to 128, so none of these share a value with its
     * codes. New view codes should likewise stay clear of CodedEvent's runs.
     */
    public final static int VIEW_CODE_100 = 100;
    public final static int VIEW_CODE_101 = 101;
    public final static int VIEW_CODE_102 = 102;
    public final static int VIEW_CODE_103 = 103;
    public final static int VIEW_CODE_104 = 104;
    public final static int VIEW_CODE_105 = 105;
    public final static int VIEW_CODE_106 = 106;
    public final static int VIEW_CODE_107 = 107;
    public final static int VIEW_CODE_108 = 108;
    public final static int VIEW_CODE_109 = 109;
    public final static int VIEW_CODE_110 = 110;
    public final static int VIEW_CODE_111 = 111;
    public final static int VIEW_CODE_112 = 112;
    public final static int VIEW_CODE_113 = 113;
    public final static int VIEW_CODE_114 = 114;
    public final static int VIEW_CODE_115 = 115;
    public final static int VIEW_CODE_116 = 116;
    public final static int VIEW_CODE_117 = 117;
    public final static int VIEW_CODE_118 = 118;
    public final static int VIEW_CODE_119 = 119;
    public final static int VIEW_CODE_120 = 120;
    public final static int VIEW_CODE_121 = 121;
    public final static int VIEW_CODE_122 = 122;
    public final static int VIEW_CODE_123 = 123;
    public final static int VIEW_CODE_124 = 124;
    public final static int VIEW_CODE_125 = 125;
    public final static int VIEW_CODE_126 = 126;
    public final static int VIEW_CODE_127 = 127;
    public final static int VIEW_CODE_128 = 128;

    private static final long serialVersionUID = 3846490730465257046L;
    private final int index;

    /**
     * The index is stored as given with no bounds check, and it is the only field ViewEvent adds
     * to CodedEvent.
     */
    public ViewEvent(Object source, int type, int index, Object payload,
            Object extra) {
        super(source, type, payload, extra);
        this.index = index;
    }

    /**
     * @return the {@link #index}
     */
    public int getIndex() {
        return index;
    }

}
