/*
 * Builds FreehandRecord objects for a page. Author, server, timestamp and meeting fields come from
 * the current session and viewer, and color, size and opacity come from the given settings. create
 * and createFreehand both go through build and differ only in the boolean passed to setErase:
 * false for create, true for createFreehand.
 */
package com.tortaro.anywherepad.ui.highlight;

import com.tortaro.annotation.state.AnnotationVisibility;
import com.tortaro.anywherepad.freehand.FreehandRecord;
import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.anywherepad.annotation2.GestureState;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.ui.freehand2.FreehandSettingData;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.time.LocalDateTime;

import org.eclipse.draw2d.geometry.Point;

public class AnnotationFactory {

  public static final String prefix = "H";
  
  /**
   * Converts a draw2d point to an AnnotationPoint with the same x and y.
   */
  public static AnnotationPoint fromPoint(Point p) {
    return new AnnotationPoint(p.x, p.y);
  }

  public static FreehandRecord create(String id, int pageNo, AnnotationPoint start,
      AnnotationVisibility access, GestureState state, FreehandSettingData setting, String appId) {
    return build(id, pageNo, start, false, access, state, setting, appId);
  }

  public static FreehandRecord createFreehand(String id, int pageNo, AnnotationPoint start,
      AnnotationVisibility access, GestureState state, FreehandSettingData setting, String appId) {
    return build(id, pageNo, start, true, access, state, setting, appId);
  }

  private static FreehandRecord build(String id, int pageNo, AnnotationPoint start,
      boolean notHighlighter, AnnotationVisibility access, GestureState state, FreehandSettingData setting, String appId) {
    FreehandRecord freehand = new FreehandRecord();

    // Author id and creation time both come from getLastActive, so the two fields hold the same
    // session value.
    freehand.setAuthorId(Long.valueOf(SessionInfo.getCurrent().getLastActive()));
    freehand.setAuthorName(SessionInfo.getCurrent().getUserName());
    freehand.setColor(setting.getColor());
    freehand.setDocumentId(id);
    freehand.setServerId(SessionInfo.getCurrent().getServerUrl());
    freehand.setCreatedAt(SessionInfo.getCurrent().getLastActive());
    freehand.setErase(notHighlighter);
    // createDate is the local clock time of this call, separate from the session-based createdAt.
    freehand.setCreateDate(LocalDateTime.now());
    freehand.setPageNo(pageNo);
    freehand.addPoint(start);
    freehand.setVisibility(access);
    // Needs a current viewer, because the meeting id is read through SwtUtils.getCurrentViewer().
    freehand.setMeetingId(
        SwtUtils.getCurrentViewer()
        .getViewerData()
        .getMeetingId());
    freehand.setSize(setting.getSize());
    freehand.setOpacity(setting.getOpacity());
    freehand.setMode(state);
    freehand.setSysVersion(appId);

    return freehand;
  }

  public static boolean isEnabled() {
    return true;
  }

}
