/*
 * Shows a lazily created console window with one wrapping, scrollable text area that callers
 * append to through static methods. ensureOpen builds the shell when none exists or the old one
 * was disposed, then passes it to ShellEventLoop, which opens it and dispatches events until it is
 * disposed. append calls ensureOpen first whenever the text widget is missing. All state is static
 * and shared.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.ui.theme.CursorFactory;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.osk.OskClickListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ConsoleWindow {
  /**
   * Package-private because ShellEventLoop reads it directly.
   */
  static Shell shell;
  private static Text consoleText;
  private static final Color textColor = CursorFactory.getColor(0, 0, 0);

  private static final int WIDTH = 800;
  private static final int HEIGHT = 800;

  /**
   * Without a main shell, a hidden parent Shell is made and is disposed together with the console
   * shell.
   */
  private static void createShell() {
    var parent = SwtUtils.getMainShell();
    var ownParent = parent == null;
    if (ownParent) {
      parent = new Shell();
    }
    if (shell == null || shell.isDisposed()) {
      shell = new Shell(parent, SWT.SHELL_TRIM);
      if (ownParent) {
        var hiddenParent = parent;
        shell.addDisposeListener(e -> hiddenParent.dispose());
      }

      shell.setLayout(SwtUiUtils.createSpacedGridLayout(1));
      shell.setText("Console");

      shell.setSize(WIDTH, HEIGHT);

      createText();
    }
  }

  private static void createText() {
    consoleText = new Text(shell, SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
    consoleText.addMouseListener(new OskClickListener());
    consoleText.setLayoutData(SwtUiUtils.createGridData(0, 0, true, true));
    consoleText.setForeground(textColor);
  }

  public static void append(Object message) {
    if (ConsoleWindow.consoleText == null || ConsoleWindow.consoleText.isDisposed()) {
      ConsoleWindow.ensureOpen();
    }
    ConsoleWindow.consoleText.append(message.toString());
    ConsoleWindow.consoleText.redraw();
  }

  public static void appendLine(Object line) {
    append(line);
    append("\n");
  }

  public static void ensureOpen() {
    if (shell != null && !shell.isDisposed()) return;
    createShell();
    SwtUtils.runOnUi(new ShellEventLoop(), true);
  }

  /**
   * Needs a prior ensureOpen, since shell is null until then.
   */
  public static void close() {
    shell.dispose();
  }
}
