/*
 * Launches the DateToDate MIDlet headless before each test, then drives it by firing its commands
 * and reading the items of the form that appears. form() refreshes the shared display field, and
 * press() and labels() use that field, so form() must run before they do. press() polls until the
 * form changes or the MIDlet ends, and returns null in the second case.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/*Runs DateToDate in MicroEmulator with no window and presses its commands as the soft keys do.*/
public class DateToDateTest {
	private DisplayAccess display;

	@Before
	public void start() throws Exception {
		Object before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] {"--appclassloader", "system", "DateToDate"});
		// Polls up to 100 times at 50 ms, about five seconds, until a new MIDlet instance replaces
		// the one seen before launch and shows a form; comparing with the earlier instance matters
		// when start() is called again.
		for (int i = 0; i < 100 && (MIDletBridge.getCurrentMIDlet() == before || form() == null); i++)
			Thread.sleep(50);
	}

	private Form form() {
		display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Any current screen that is not a Form throws ClassCastException here.
		return display == null ? null : (Form) display.getCurrent();
	}

	/*presses the command labelled so on the current form and waits until another form shows*/
	private Form press(String label) throws Exception {
		Displayable before = form();
		// If no command has the label, nothing is fired and the wait below runs its full five
		// seconds, returning the unchanged form.
		for (Object ui : display.getCurrentUI().getCommandsUI())
			if (((CommandUI) ui).getCommand().getLabel().equals(label))
				display.commandAction(((CommandUI) ui).getCommand(), before);
		// Waiting also stops once the current MIDlet is no longer a DateToDate, which is how Exit
		// is detected.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() instanceof DateToDate && form() == before; i++)
			Thread.sleep(50);
		return MIDletBridge.getCurrentMIDlet() instanceof DateToDate ? form() : null;
	}

	private String labels() {
		String labels = "";
		for (Object ui : display.getCurrentUI().getCommandsUI())
			labels += ((CommandUI) ui).getCommand().getLabel() + " ";
		return labels;
	}

	private Calendar date(int year, int month, int day, int hour) {
		Calendar date = Calendar.getInstance();
		date.set(year, month, day, hour, 0, 0);
		return date;
	}

	/*sets From and To on the main form, computes and returns the result text*/
	private String compute(Form main, Calendar from, Calendar to) throws Exception {
		((DateField) main.get(0)).setDate(from.getTime());
		((DateField) main.get(1)).setDate(to.getTime());
		return ((StringItem) press("Compute").get(0)).getText();
	}

	@Test
	public void opensWithImageAboutTextHelpAndNext() {
		Form opening = form();
		assertTrue(opening.get(0) instanceof ImageItem);
		assertTrue(((StringItem) opening.get(1)).getText().contains("ACME"));
		assertTrue(labels().contains("Next"));
		assertTrue(labels().contains("Help"));
	}

	@Test
	public void helpShowsInstructionsAndBackReturns() throws Exception {
		Form opening = form();
		Form help = press("Help");
		assertEquals("Instructions", ((StringItem) help.get(0)).getLabel());
		assertTrue(((StringItem) help.get(0)).getText().contains("difference (in days)"));
		assertEquals(opening, press("Back"));
	}

	@Test
	public void computesDaysBetweenCalendarDates() throws Exception {
		Form main = press("Next");
		Calendar today = Calendar.getInstance();
		Calendar from = Calendar.getInstance();
		from.setTime(((DateField) main.get(0)).getDate());
		assertEquals(today.get(Calendar.DAY_OF_YEAR), from.get(Calendar.DAY_OF_YEAR));
		// From and To start on the same date, so Compute must give zero days.
		assertEquals(((DateField) main.get(0)).getDate(), ((DateField) main.get(1)).getDate());
		assertEquals(" 0 days", ((StringItem) press("Compute").get(0)).getText());
		// Back returns the same main form object, so its date fields keep what compute() sets.
		assertEquals(main, press("Back"));
		/*the times of day differ: 18:00 to 06:00 the next day is still one day*/
		assertEquals(" 1 days", compute(main, date(2026, Calendar.DECEMBER, 18, 18), date(2026, Calendar.DECEMBER, 19, 6)));
		// Compute is only found on the main form, so Back must come first.
		press("Back");
		// From 3 November to 18 December is 27 days left in November plus 18, which is 45,
		// negative because To is earlier.
		assertEquals(" -45 days", compute(main, date(2026, Calendar.DECEMBER, 18, 0), date(2026, Calendar.NOVEMBER, 3, 0)));
	}

	@Test
	public void countsWholeDaysAcrossDaylightSaving() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			/*clocks go forward on 29 March 2026, so that day has 23 hours*/
			assertEquals(" 2 days", compute(press("Next"), date(2026, Calendar.MARCH, 28, 0), date(2026, Calendar.MARCH, 30, 0)));
		} finally {
			// Restoring in finally keeps the Berlin zone from leaking into later tests.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void exitEndsTheMidletFromMainAndResult() throws Exception {
		press("Next");
		assertEquals(null, press("Exit"));
		// Exit ended the MIDlet, so a fresh instance is launched to test Exit from the result
		// form.
		start();
		press("Next");
		press("Compute");
		assertEquals(null, press("Exit"));
	}
}
