package com.tortaro.owlpad.dms.annot;

import lombok.Data;

/**
 * TODO
 */
@Data
public class DmsError {
}
