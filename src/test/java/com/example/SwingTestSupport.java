/*
 * Test helpers that run code on the Swing event thread and find and work the program's showing
 * windows and components. Every query and action goes through onEdt, which calls directly when
 * already on the event thread and otherwise blocks in invokeAndWait. click and clickCell only
 * queue their action, so a modal dialog that the action opens cannot block the test thread.
 * waitFor polls a lookup until it gives a non-null result, and window and showing are built on it,
 * so tests can ask for a window that appears only after a queued event.
 */
package com.example;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Finds the program's windows and components and works them as a user would, on the event thread.
 */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /**
     * Calling invokeAndWait from the event thread itself throws an Error, so that case runs the
     * supplier directly; any failure on the other path comes back wrapped in
     * IllegalStateException.
     */
    public static <T> T onEdt(Supplier<T> supplier) {
        if (SwingUtilities.isEventDispatchThread()) {
            return supplier.get();
        }
        AtomicReference<T> result = new AtomicReference<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.set(supplier.get()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return result.get();
    }

    public static void onEdt(Runnable action) {
        onEdt(() -> {
            action.run();
            return null;
        });
    }

    /** Runs the action on the event thread without waiting for a modal dialog it may open. */
    public static void click(Runnable action) {
        SwingUtilities.invokeLater(action);
        // Returns once the event thread reaches this empty task: either after the queued action
        // has finished, or from inside the event loop of a modal dialog that it opened.
        onEdt(() -> { });
    }

    /** Answers the JOptionPane that is showing, then lets the code that opened it finish. */
    public static void answer(Object value) {
        onEdt(() -> showing(JOptionPane.class).setValue(value));
        // Setting the value closes the pane; this empty task waits until the code that opened the
        // dialog has run on past it.
        onEdt(() -> { });
    }

    public static <T> T waitFor(Supplier<T> supplier) {
        // At most 100 tries 50 ms apart, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            T value = onEdt(supplier);
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("not shown in time");
    }

    public static List<Window> showingWindows() {
        return onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).toList());
    }

    public static Window window(String title) {
        // Only frames and dialogs have titles here; any other window maps to null, which never
        // equals the title.
        return waitFor(() -> showingWindows().stream().filter(w -> title.equals(w instanceof Frame
                ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null)).findFirst().orElse(null));
    }

    /** The first component of that type in any showing window, such as a JOptionPane or a JFileChooser. */
    public static <T extends Component> T showing(Class<T> type) {
        return waitFor(() -> showingWindows().stream().flatMap(w -> all(w, type).stream()).findFirst().orElse(null));
    }

    /**
     * Depth-first in component tree order, so callers can pick the n-th match by index; a matching
     * container is still searched, so nested matches are included too.
     */
    public static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : root.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(all((Container) component, type));
            }
        }
        return found;
    }

    public static JButton button(Container root, String text) {
        // Throws NoSuchElementException when no button in the tree has exactly that text.
        return all(root, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    /** Presses a button drawn in a table cell, through the cell's editor. */
    public static void clickCell(JTable table, int row, int column, String text) {
        click(() -> {
            // Starting the edit creates the editor component that holds the cell's button; the
            // editor is cast to Container, so the cell must use a container editor.
            table.editCellAt(row, column);
            button((Container) table.getEditorComponent(), text).doClick();
        });
    }

    /** The text that the cell's renderer shows. */
    public static String shown(JTable table, int row, int column) {
        // The renderer must be a JLabel, or the cast fails.
        return onEdt(() -> ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText());
    }

    public static List<String> column(JTable table, int column) {
        return onEdt(() -> {
            List<String> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                // Reads by view row and column; a null cell becomes the text "null".
                values.add(String.valueOf(table.getValueAt(row, column)));
            }
            return values;
        });
    }

    public static void close(Window window) {
        // Sends a closing event rather than disposing, so the window's own close handling runs as
        // it would for a user.
        onEdt(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
    }

    public static void disposeAll() {
        // Disposes every window, including hidden ones, so no window is left over for the next
        // test.
        onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }
}
