package com.tortaro.common.annotation.tool.state.listener;

/**
 * Marks a component that changes the viewer's active annotation tool itself and passes itself as
 * the source of that change (AnnotationAction switching to pan).
 */
public interface ToolChangeSource {
}
