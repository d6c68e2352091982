/*
 * Adds click-to-sort to a TableViewer's columns. Each header click flips that column between
 * ascending and descending, adds an arrow to its header and restores every other header's original
 * text. Columns 0 to 3 map to the number, type, order-string and title sorters, in that order.
 * Clicks on any later column change only header text. The eight sorters are built once and shared
 * by all listeners.
 */
package com.briraria.qms.common.sorter;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

public class SorterUtil {

    @SuppressWarnings("all")
    public static void addColSortListenerToDocumentElements(final TableViewer tv) {
        // Columns are read once here; columns added later get no listener and are not restored by
        // the header reset.
        final TableColumn[] tableColumn = tv.getTable().getColumns();

        final ViewerSorter aSorter0 = new DocumentElementSorter(DocumentElementSorter.NUM);
        final ViewerSorter aSorter1 = new DocumentElementSorter(-DocumentElementSorter.NUM);

        final ViewerSorter bSorter0 = new DocumentElementSorter(DocumentElementSorter.TYPE);
        final ViewerSorter bSorter1 = new DocumentElementSorter(-DocumentElementSorter.TYPE);

        final ViewerSorter cSorter0 = new DocumentElementSorter(DocumentElementSorter.ORDER_STR);
        final ViewerSorter cSorter1 = new DocumentElementSorter(-DocumentElementSorter.ORDER_STR);

        final ViewerSorter dSorter0 = new DocumentElementSorter(DocumentElementSorter.TITLE);
        final ViewerSorter dSorter1 = new DocumentElementSorter(-DocumentElementSorter.TITLE);

        final int columns = tableColumn.length;
        // The plain header texts are saved before any arrow is appended, so each reset restores
        // the text without the arrow.
        final String[] initialized = new String[columns];
        for (int i = 0; i < columns; i++) {
            initialized[i] = tableColumn[i].getText();
        }

        for (int k = 0; k < columns; k++) {
            // A final copy of the loop index, which the anonymous listener below can capture.
            final int kk = k;
            tableColumn[k].addSelectionListener(new SelectionAdapter() {
                // Each column keeps its own flag, starting false. Example: click column 0 and it
                // shows ▲ and sorts ascending; click column 1 and column 0's text is restored;
                // click column 0 again and it flips to ▼, descending.
                boolean sortType = false;

                public void widgetSelected(SelectionEvent e) {
                    sortType = !sortType;
                    tableColumn[kk].setText("");
                    for (int i = 0; i < columns; i++) {
                        if (i != kk) {
                            tableColumn[i].setText(initialized[i]);
                        }
                    }
                    if (sortType) {
                        tableColumn[kk].setText(initialized[kk] + "  ▲");
                    } else if (!sortType) {
                        tableColumn[kk].setText(initialized[kk] + "  ▼");
                    }

                    // setSorter replaces whatever sorter another column installed, so only the
                    // last clicked column governs the order.
                    if (kk == 0) {
                        tv.setSorter(sortType ? aSorter0 : aSorter1);
                    } else if (kk == 1) {
                        tv.setSorter(sortType ? bSorter0 : bSorter1);
                    } else if (kk == 2) {
                        tv.setSorter(sortType ? cSorter0 : cSorter1);
                    } else if (kk == 3) {
                        tv.setSorter(sortType ? dSorter0 : dSorter1);
                    }

                }
            });
        }

    }
}
