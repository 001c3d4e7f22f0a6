/*
 * Reads PAN values from the "Data" sheet of panverify.xlsx and logs into the TRACES site in Chrome
 * with credentials from the "Credentials" sheet. It then opens the PAN Verification page and
 * submits each PAN in turn. For every data row it scrapes the status and name from the result
 * table, writes them beside the PAN, and rewrites the whole workbook to disk. Login and navigation
 * must finish before the loop starts, because the loop reuses the same browser page and workbook.
 */
package OBBEVEX.OBBEVEX;

import io.github.bonigarcia.wdm.WebDriverManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;

public class Pan {

	
	private String filePath = new File(".\\panverify.xlsx").getAbsolutePath();

	public static void main(String[] args) throws Exception {
		
		WebDriverManager.chromedriver().setup();
		WebDriver driver = new ChromeDriver();
		driver.manage().window().maximize();
		
		WebDriverManager.chromedriver().clearDriverCache().clearResolutionCache().setup();
		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
		
		Thread.sleep(3000);
		// The TRACES_URL environment variable overrides the default site address.
		driver.get(System.getenv().getOrDefault("TRACES_URL", "https://www.tdscpc.gov.in/"));
		
		
		String path = "./panverify.xlsx";
		FileInputStream inputStream = new FileInputStream(path);
		@SuppressWarnings("resource")
		XSSFWorkbook workbook = new XSSFWorkbook(inputStream);
		
		XSSFSheet dataSheet = workbook.getSheet("Data");
		// Both variables refer to the same "Data" sheet, so each result is written on the row of
		// the PAN it belongs to.
		XSSFSheet outputSheet = workbook.getSheet("Data");
		
		XSSFRow headerRow = dataSheet.getRow(0);
		dataSheet.getRow(1);
		
		headerRow.getCell(0);
		headerRow.getCell(1);
		
		XSSFSheet loginSheet = workbook.getSheet("Credentials");
		// The login id is in cell B1 and the password in B2 of the Credentials sheet; a missing
		// row or cell throws before anything is typed into the browser.
		String loginId = loginSheet.getRow(0).getCell(1).getStringCellValue();
		String pwd = loginSheet.getRow(1).getCell(1).getStringCellValue();
		
		// This counts only rows that exist, so a header plus 5 PANs gives 6, and the loop visits
		// rows 1 to 5.
		int rowcount = dataSheet.getPhysicalNumberOfRows();
		System.out.println(rowcount);
		
		Thread.sleep(3000);
		
		// The "Continue" page may not be shown; fall back to clicking Login directly
		try{
			
			driver.findElement(By.xpath("//input[@value='Continue >>']")).click();
			Thread.sleep(3000);
			
			driver.findElement(By.xpath("//a[text()='Login']")).click();
			Thread.sleep(3000);
			
		}
		catch(Exception e)
		{
			driver.findElement(By.xpath("//a[text()='Login']")).click();
			Thread.sleep(3000);
		}
		
		driver.findElement(By.xpath("//div[@id='login1']/child::ul/descendant::a[text()='Deductor']")).click();
		Thread.sleep(3000);

		WebElement userid = driver.findElement(By.id("userId"));
		userid.click();
		userid.sendKeys(loginId);
		Thread.sleep(3000);
		
		WebElement password = driver.findElement(By.id("psw"));
		password.click();
		password.sendKeys(pwd);
		Thread.sleep(3000);
		
		
		WebElement tanno = driver.findElement(By.id("tanpan"));
		tanno.click();
		tanno.sendKeys("ABCD12345E");
		Thread.sleep(20000);
		
		driver.findElement(By.xpath("//*[@id='clickLogin']")).click();
		Thread.sleep(3000);

		driver.findElement(By.xpath("//li[@class='mainitems menuleft']/following-sibling::li/descendant::span[text()='Statements / Payments']")).click();
		Thread.sleep(3000); 
		driver.findElement(By.xpath("//span[text()='Statements / Payments']/parent::a/parent::div/following-sibling::ul/li/a[text()='PAN Verification']")).click();
		Thread.sleep(3000); 
		
		WebElement formtype = driver.findElement(By.id("frmType1"));
		formtype.click();
		// One ARROW_DOWN moves the form-type dropdown to the option after the one currently
		// selected.
		formtype.sendKeys(Keys.ARROW_DOWN);
		Thread.sleep(1000);
		
		for(int i=1;i<rowcount;i++)
		{
			System.out.println("__________________________________");
			WebElement panno = driver.findElement(By.id("pannumber"));
			panno.clear();
			Thread.sleep(2000);
			String pan = dataSheet.getRow(i).getCell(0).getStringCellValue();
			
			panno.sendKeys(pan);
			Thread.sleep(2000);
			
			// This absolute XPath locates the submit button by its position in the page layout.
			driver.findElement(By.xpath("/html/body/div[1]/div[4]/form[1]/div/div/table/tbody/tr[5]/td/table/tbody/tr/td[5]/input")).click();
			Thread.sleep(1000);

			// Both values stay "Invalid" when the result cells are not found, and the catch lets
			// the loop go on to the next PAN.
			String status = "Invalid";
			String name = "Invalid";
			
			try {
				status = driver.findElement(By.xpath("/html/body/div[1]/div[4]/div[4]/table/tbody/tr/td[1]")).getText();
				name = driver.findElement(By.xpath("/html/body/div[1]/div[4]/div[4]/table/tbody/tr/td[2]")).getText();
			}
			catch(Exception e)
			{
				System.out.println("invalid PAN Card");
			}
			
			System.out.println("PAN Status : "+pan);
			System.out.println("PAN Status : "+status);
			System.out.println("Name : "+name);
			
			// The name goes to column B and the status to column C, replacing any earlier values
			// in those cells.
			outputSheet.getRow(i).createCell(1).setCellValue(name);
			outputSheet.getRow(i).createCell(2).setCellValue(status);
			
			// Saving after every row keeps the results already fetched if a later row throws.
			try (FileOutputStream out = new FileOutputStream(path)) {
				workbook.write(out);
			}
		}
		workbook.close();
		driver.close();
	}
	
}
