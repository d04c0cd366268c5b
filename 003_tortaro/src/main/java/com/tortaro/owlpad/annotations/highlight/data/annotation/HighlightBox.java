package com.tortaro.owlpad.annotations.highlight.data.annotation;

import lombok.Data;

/**
 * TODO
 */
@Data
public class HighlightBox {
}
