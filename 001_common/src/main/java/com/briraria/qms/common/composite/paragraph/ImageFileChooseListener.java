/*
 * Handles clicks on an image-choose button. It opens a file dialog filtered to jpg, gif, bmp and
 * png files and reads the chosen file into a SerialBlob, which becomes the paragraph's chart data.
 * It then writes the file name into an associated Text and into the paragraph's chart name. The
 * button carries these targets as widget data under the keys "text" and "paragraph"; the text is
 * optional.
 */
package com.briraria.qms.common.composite.paragraph;

import com.briraria.app.xflow.qms.model.Paragraph;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public class ImageFileChooseListener extends SelectionAdapter {
    private Paragraph paragraph;

    @Override
    public void widgetSelected(SelectionEvent e) {
        String imgFilePath = getImgFilePath();
        // A null path means the file dialog was cancelled, so nothing changes.
        if (imgFilePath != null) {
            Button button = (Button) e.getSource();
            Text text = (Text) button.getData("text");
            paragraph = (Paragraph) button.getData("paragraph");
            try {
                // The file is read before any name is written, so when reading fails the text and
                // chart name keep their old values and the error only goes to the console.
                this.imbarkPragraphData(imgFilePath);
                File file = new File(imgFilePath);

                String imgFileName = file.getName();
                if(text != null) {
                	text.setText(imgFileName);
                } 
                // The paragraph comes from the button's data, so the button must carry one under
                // "paragraph" for this call to succeed.
                paragraph.setChartName(imgFileName);
            } catch (FileNotFoundException ex) {
                System.out.println("没有找到指定的文件。");
                ex.printStackTrace();
            } catch (IOException ex) {
                System.out.println("读取文件发生错误。");
                ex.printStackTrace();
            }
        }
    }

    /**
     * imbark blob data to paragraph
     * @param imgFilePath
     * @throws FileNotFoundException
     * @throws IOException
     */
    private void imbarkPragraphData(String imgFilePath) throws FileNotFoundException, IOException {
        if (imgFilePath != null && !imgFilePath.equals("")) {
            SerialBlob blob = null;
            byte[] bytes = toBytes(imgFilePath);
            try {
                blob = new SerialBlob(bytes);

                // If building the blob throws, the exception is printed and the chart data is left
                // as it was.
                if (paragraph != null && bytes != null)
                    paragraph.setChartData(blob);
            } catch (SerialException e) {
                e.printStackTrace();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * choose image file path 
     * @return
     */
    private String getImgFilePath() {
        FileDialog fDialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL);
        fDialog.setFilterExtensions(new String[] { "*.jpg;*.gif;*.bmp;*.png" });

        return fDialog.open();
    }

    /**
     * transform file to byte[];
     * @param fileName
     * @return
     * @throws IOException
     * @throws FileNotFoundException
     */
    private byte[] toBytes(String fileName) throws IOException, FileNotFoundException {
        // A null or empty name returns null. Otherwise the file is copied in 1024-byte chunks; for
        // example, a 2500-byte file takes reads of 1024, 1024 and 452 bytes before read returns
        // -1.
        byte[] bytes = null;
        byte[] tmp = new byte[1024];

        if (fileName == null || fileName.equals("")) {
            return bytes;
        } else {
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

            FileInputStream in = new FileInputStream(fileName);
            try {
                int len;
                while ((len = in.read(tmp)) != -1) {
                    byteOutStream.write(tmp, 0, len);
                }
            } finally {
                // Closing in finally releases the file handle even when a read throws.
                in.close();
            }

            bytes = byteOutStream.toByteArray();

            return bytes;
        }
    }
}
