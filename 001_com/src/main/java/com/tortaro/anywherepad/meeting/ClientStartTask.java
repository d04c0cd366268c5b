/*
 * Starts the meeting viewer once a connection is ready; it is run on the SWT display thread. It
 * builds viewer data from the connector's meeting and rendered agenda pages, opens the viewer, and
 * then sends reset, view-only, annotation version and mute on the connection, in that order. After
 * that it submits the agenda sync and, for non-embedded meetings, the update download. Both
 * submitted tasks read the connector and this task's connection.
 */
package com.tortaro.anywherepad.meeting;

import java.util.UUID;

import com.tortaro.anywherepad.MeetingContext;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.annotation.state.FileSource;

class ClientStartTask implements Runnable {

  final ServerConnection client;
  final MeetingConnector connector;

  public ClientStartTask(MeetingConnector connector, ServerConnection connection) {
    this.connector = connector;
    this.client = connection;
  }

  @Override
  public void run() {
    client.addListener(connector.listener);
    MeetingViewState viewState = new MeetingViewState(connector.meeting, connector.session, true);
    MeetingContext joinResult =
        new MeetingContext(UUID.fromString(connector.meeting.getActualOnlineMeetingId()), true,
            AppContext.getLoginUser());
    DocumentViewerData dvData =
        new DocumentViewerData(viewState, joinResult, FileSource.LOCAL, client);
    dvData.loadPages(client.getChannels());
    dvData.setFirstView(true);
    dvData.setAgendaSource(connector.meeting.getAgendaSource());

    boolean viewOnly = false;
    // When embedded and a viewer with data is already open, its state is carried over: current
    // page, loaded pages, sidebar, page state, selection and draw state. View-only is taken from
    // whether that viewer was the primary view.
    if (connector.embedded && SwtUtils.getViewer() != null
        && SwtUtils.getViewer().getViewerData() != null) {
      DocumentViewerData currentData = SwtUtils.getViewer().getViewerData();
      viewOnly = currentData.isPrimaryView();
      dvData.setCurrentPage(currentData.getCurrentPage());
      dvData.loadPages(currentData.getLoadedPages());
      dvData.setSidebarShown(currentData.isSidebarShown());
      dvData.restorePages(currentData.getPageState(), false);
      dvData.setSelectedText(currentData.getSelectedText());
      dvData.setDrawState(currentData.getDrawState());
    }
    if (connector.shareListener != null) {
      connector.shareListener.attach(joinResult);
    }
    SwtUtils.openViewer(dvData, joinResult);

    connector.startProgress();
    client.sendReset();
    client.setViewOnly(viewOnly);

    MeetingConnector.LOG.info("request for AnnotVersion " + connector.annotVersion);
    client.sendAnnotationTargetVersion(connector.annotVersion);

    client.sendMute();

    // The agenda sync runs in every mode. The update download, which reaches the connection
    // through this task, runs only when not embedded.
    RequestSubmitter.submit(new AgendaSyncTask(connector, this.client));
    if (!connector.embedded) {
      RequestSubmitter.submit(new DownloadUpdatesTask(this));
    }

  }
}
