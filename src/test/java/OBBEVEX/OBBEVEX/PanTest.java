/*
 * Builds panverify.xlsx with a Data sheet of PANs and a Credentials sheet, runs Pan.main, then
 * reads the file back and expects each PAN's row to hold a name in column 1 and a status in column
 * 2.
 */
package OBBEVEX.OBBEVEX;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

// Runs under stubs/run: the account and the register are those of stubs/traces.txt
public class PanTest {

	@Test
	public void writesNameAndStatusOfEachPan() throws Exception {
		File file = new File("panverify.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFSheet data = wb.createSheet("Data");
			// Row 0 is a header; AAAPK12 is too short for a ten-character PAN and is expected back
			// as Invalid in both columns.
			String[] pans = {"PAN", "AAAPK1234C", "CCCPM9012E", "AAAPK12"};
			for (int i = 0; i < pans.length; i++) {
				data.createRow(i).createCell(0).setCellValue(pans[i]);
			}
			XSSFSheet credentials = wb.createSheet("Credentials");
			credentials.createRow(0).createCell(1).setCellValue("DEDUCTOR01");
			credentials.createRow(1).createCell(1).setCellValue("Traces@123");
			wb.write(out);
		}
		try {
			Pan.main(new String[0]);
			StringBuilder written = new StringBuilder();
			try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
				for (int i = 1; i < 4; i++) {
					XSSFRow row = wb.getSheet("Data").getRow(i);
					// A missing cell prints as null here, so any row Pan left unfilled fails the
					// assertion.
					written.append(row.getCell(0) + "|" + row.getCell(1) + "|" + row.getCell(2) + "\n");
				}
			}
			assertEquals("AAAPK1234C|RAVI KUMAR|Active\nCCCPM9012E|MOHAN LAL|Deleted\nAAAPK12|Invalid|Invalid\n", written.toString());
		} finally {
			file.delete();
		}
	}
}
