/*
 * Carries an int code as its event type plus two untyped values, payload and extra, for
 * CodedListener implementations. The codes are public int constants in numeric runs, and the
 * constructor does not check that a type is one of them. PageTracker, for example, passes CODE_300
 * with a previous and a new page number when the page changes.
 */
package com.tortaro.viewer.event;

import com.tortaro.annotation.event.marker.MarkerEvent;

/**
 * Change data in the viewer
 * 
 */
public class CodedEvent extends MarkerEvent {
    /**
	 * auto generated sid
	 */
	private static final long serialVersionUID = 5535177573904317098L;
    /**
     * The codes are plain ints, so the compiler reports no clash between two names with the same
     * value. Check every run here and in ViewEvent before adding one.
     */
    public final static int CODE_0 = 0;
    public final static int CODE_1 = 1;
    public final static int CODE_2 = 2;
    public final static int CODE_3 = 3;
    public final static int CODE_4 = 4;
    public final static int CODE_200 = 200;
    public final static int CODE_201 = 201;
    public final static int CODE_202 = 202;
    public final static int CODE_203 = 203;
    public final static int CODE_204 = 204;
    public final static int CODE_205 = 205;
    public final static int CODE_206 = 206;
    public final static int CODE_207 = 207;
    public final static int CODE_208 = 208;
    /**
     * PageTracker sends CODE_300 from setPage only when the page actually changes, and from
     * resetPage every time, with 0 in place of the previous page.
     */
    public final static int CODE_300 = 300;
    public final static int CODE_301 = 301;
    public final static int CODE_302 = 302;
    public final static int CODE_400 = 400;
    public final static int CODE_401 = 401;
    public final static int CODE_402 = 402;
    public final static int CODE_403 = 403;
    public final static int CODE_404 = 404;
    public final static int CODE_405 = 405;
    public final static int CODE_406 = 406;
    /**
     * No constant is declared for 407, so 406 is followed directly by 408.
     */
    public final static int CODE_408 = 408;
    public final static int CODE_409 = 409;
    public final static int CODE_410 = 410;
    public final static int CODE_411 = 411;
    public final static int CODE_412 = 412;
    public final static int CODE_413 = 413;
    public final static int CODE_414 = 414;
    public final static int CODE_415 = 415;
    public final static int CODE_416 = 416;
    public final static int CODE_417 = 417;
    public final static int CODE_418 = 418;
    public final static int CODE_419 = 419;
    public final static int CODE_420 = 420;
    public final static int CODE_421 = 421;
    public final static int CODE_422 = 422;
    public final static int CODE_423 = 423;
    public final static int CODE_424 = 424;
    public final static int CODE_425 = 425;
    public final static int CODE_426 = 426;
    public final static int CODE_427 = 427;
    public final static int CODE_428 = 428;
    public final static int CODE_429 = 429;
    public final static int CODE_430 = 430;
    /**
     * The 400 run stops at 430 and resumes at 460, which leaves 431 through 459 without a constant
     * here.
     */
    public final static int CODE_460 = 460;
    public final static int CODE_461 = 461;
    public final static int CODE_462 = 462;
    public final static int CODE_463 = 463;
    public final static int CODE_464 = 464;
    public final static int CODE_465 = 465;
    public final static int CODE_466 = 466;
    public final static int CODE_467 = 467;
    public final static int CODE_468 = 468;
    public final static int CODE_469 = 469;
    public final static int CODE_470 = 470;
    public final static int CODE_471 = 471;
    public final static int CODE_472 = 472;
    public final static int CODE_473 = 473;
    public final static int CODE_474 = 474;
    public final static int CODE_475 = 475;
    public final static int CODE_476 = 476;
    public final static int CODE_477 = 477;
    public final static int CODE_478 = 478;
    public final static int CODE_479 = 479;
    public final static int CODE_480 = 480;
    public final static int CODE_481 = 481;
    public final static int CODE_482 = 482;
    public final static int CODE_483 = 483;
    public final static int CODE_484 = 484;
    public final static int CODE_485 = 485;
    public final static int CODE_486 = 486;
    public final static int CODE_487 = 487;
    public final static int CODE_488 = 488;
    public final static int CODE_489 = 489;
    public final static int CODE_490 = 490;
    public final static int CODE_491 = 491;
    public final static int CODE_492 = 492;
    public final static int CODE_493 = 493;
    public final static int CODE_494 = 494;
    public final static int CODE_495 = 495;
    public final static int CODE_496 = 496;
    public final static int CODE_497 = 497;
    public final static int CODE_498 = 498;
    public final static int CODE_499 = 499;
    public final static int CODE_500 = 500;
    public final static int CODE_501 = 501;
    /**
     * The four-digit codes start at 1001, and several values inside this run, such as 1004, have
     * no constant.
     */
    public final static int CODE_1001 = 1001;
    public final static int CODE_1002 = 1002;
    public final static int CODE_1003 = 1003;
    public final static int CODE_1005 = 1005;
    public final static int CODE_1010 = 1010;
    public final static int CODE_1020 = 1020;
    public final static int CODE_1021 = 1021;
    public final static int CODE_1022 = 1022;
    public final static int CODE_1023 = 1023;
    public final static int CODE_1025 = 1025;
    public final static int CODE_1026 = 1026;
    public final static int CODE_1030 = 1030;
    public final static int CODE_1040 = 1040;
    public final static int CODE_1041 = 1041;
    public final static int CODE_1042 = 1042;
    public final static int CODE_1043 = 1043;
    public final static int CODE_1044 = 1044;
    public final static int CODE_1045 = 1045;
    public final static int CODE_1046 = 1046;
    public final static int CODE_1048 = 1048;
    public final static int CODE_1050 = 1050;
    public final static int CODE_1051 = 1051;
    public final static int CODE_1052 = 1052;
    public final static int CODE_1060 = 1060;
    public final static int CODE_1061 = 1061;
    public final static int CODE_1062 = 1062;
    public final static int CODE_1063 = 1063;
    public final static int CODE_1070 = 1070;
    public final static int CODE_1080 = 1080;
    public final static int CODE_1081 = 1081;
    public final static int CODE_1082 = 1082;
    public final static int CODE_1083 = 1083;
    public final static int CODE_1090 = 1090;
    public final static int CODE_1100 = 1100;
    public final static int CODE_1101 = 1101;
    public final static int CODE_2000 = 2000;
    public final static int CODE_2001 = 2001;
    public final static int CODE_2010 = 2010;
    public final static int CODE_2020 = 2020;
    public final static int CODE_2030 = 2030;
    public final static int CODE_2050 = 2050;
    public final static int CODE_2051 = 2051;
    public final static int CODE_2052 = 2052;
    public final static int CODE_2060 = 2060;
    public final static int CODE_2070 = 2070;
    public final static int CODE_2075 = 2075;
    public final static int CODE_2080 = 2080;

    /**
     * This later block is not in numeric order, with 3000 declared between 1700 and 1800, so scan
     * the whole list when picking a free value.
     */
    public final static int CODE_1200 = 1200;
    public final static int CODE_1300 = 1300;
    public final static int CODE_1400 = 1400;
    public final static int CODE_1401 = 1401;
    public final static int CODE_1500 = 1500;
    public final static int CODE_1600 = 1600;
    public final static int CODE_1601 = 1601;
    public final static int CODE_1700 = 1700;
    public final static int CODE_3000 = 3000;
    public final static int CODE_1800 = 1800;

    public final static int CODE_1801 = 1801;

    public final static int CODE_1900 = 1900;
    public final static int CODE_2100 = 2100;
    public final static int CODE_2200 = 2200;
    public final static int CODE_2201 = 2201;
    /**
     * Both values are final and typed as Object. A listener must cast them to whatever the sender
     * stored, and either may be null because the constructor accepts any value.
     */
    private final Object payload, extra;

    /**
     * type is passed unchanged to MarkerEvent; no range or membership check is made here.
     */
    public CodedEvent(Object source, int type, Object payload, Object extra) {
        super(source, type);
        this.payload = payload;
        this.extra = extra;
    }

    public Object getPayload() {
        return payload;
    }

    public Object getExtra() {
        return extra;
    }

}
