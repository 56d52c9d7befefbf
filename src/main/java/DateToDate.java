/*
 * A small date calculator that walks the user through four forms: an opening screen with an image
 * and about text, a help screen, a main screen with two date fields, and a result screen. The
 * constructor builds every form up front, shows the opening form and registers this object as the
 * command listener for all four. commandAction switches screens based on which form and command
 * were used. Compute turns each date into midnight GMT of its local calendar day, then divides the
 * difference by a day's milliseconds.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class DateToDate extends MIDlet implements CommandListener{
	/**
	 * Fetched at field initialization, so the constructor can use it right away to show the
	 * opening form.
	 */
	private   Display       display	      	= Display.getDisplay(this);
	private   Form	helpForm,openingForm,mainForm,resultForm;
	private   Command	NextCommand	= new Command("Next",Command.SCREEN,1);
	private   Command	HelpCommand	= new Command("Help",Command.SCREEN,1);
	private   Command	BackCommand	= new Command("Back",Command.SCREEN,1);
	private   Command	ExitCommand	= new Command("Exit",Command.SCREEN,2);
	private   Command	ComputeCommand	= new Command("Compute",Command.SCREEN,1);
	private   StringItem	instructionsItem, aboutItem, resultItem;
	private   DateField fromField, toField;
	private   Image img;
	private   ImageItem  imageItem;
	public   DateToDate(){

		/*==================== OPENING FORM ====================*/
		
		/*Form is actualy the container of all others items.*/
		openingForm=new Form("");
		
		/*preparing imageItem. that's the looach*/
			try{
				// The image is read from the application's resources; if loading fails, the stack
				// trace is printed and the opening form simply shows no image.
				img = Image.createImage("/looach.png");
				imageItem=new ImageItem("",img,ImageItem.LAYOUT_DEFAULT,"[TIME_TABLE]");
				openingForm.append(imageItem);
			}
			catch(IOException ioe){
				ioe.printStackTrace();
	      	  	}
		
		/*about box*/
		aboutItem=new StringItem("DateToDate v1.1Beta\nwas developed by",
				"\nACME\nwww.vendor.example\nThis software is provided \"AS IS\", without warranty of any kind. In no event, shell we be liable for any claim, damages or other liability. Copyright(c)2001 John Doe, ACME & SAMPLE Ltd. All rights reserved.");
		openingForm.append(aboutItem);
		
		/*register*/
		openingForm.addCommand(NextCommand);
		openingForm.addCommand(HelpCommand);
		// One listener serves every form, so commandAction must tell the forms apart by the
		// displayable it is given.
		openingForm.setCommandListener(this);
				
		/*1st screen*/
		display.setCurrent(openingForm);
		
		/*==================== HELP FORM ====================*/
		helpForm=new Form("Help");
		instructionsItem=new StringItem("Instructions",
				" This midlet computes the difference (in days) between two dates. You should choose two dates an press \"Compute\".");
		helpForm.append(instructionsItem);
		helpForm.addCommand(BackCommand);
		helpForm.setCommandListener(this);
			
		/*==================== MAIN FORM ====================*/
		mainForm=new Form("DateToDate"); 
		fromField = new DateField("From", DateField.DATE); 
   		toField = new DateField("To", DateField.DATE); 
		
		/*both dates start at today*/
		Date today = Calendar.getInstance().getTime();
		fromField.setDate(today);
		toField.setDate(today);
		
		/*register*/
		mainForm.append(fromField);
		mainForm.append(toField);
		mainForm.addCommand(ExitCommand);
		mainForm.addCommand(ComputeCommand);
		mainForm.setCommandListener(this);
			
		/*==================== RESULT FORM ====================*/
		resultForm = new Form("Result"); 
		resultItem=new StringItem("The difference between the two dates is"," 0 days");
		resultForm.append(resultItem);
		resultForm.addCommand(ExitCommand);
		resultForm.addCommand(BackCommand);
		resultForm.setCommandListener(this);
	}
	
	/*commandAction Action Listener*/
	public void commandAction(Command c, Displayable d) {
		
		// The form is checked first because Back and Exit are shared Command objects that mean
		// different things on different forms.
		if(d == openingForm) { 
			 if(c == HelpCommand) 
					display.setCurrent(helpForm);  //show help.
			 else if(c == NextCommand)
					display.setCurrent(mainForm);  //switch to main form.
			
		}else if(d == helpForm) { 
			 if(c == BackCommand)
					display.setCurrent(openingForm);  //back to opening form.
			  
		}else if(d == mainForm) { 
			 if(c == ExitCommand) 
				exit(); //Exit
			 else if(c == ComputeCommand){
				// Only the calendar dates count, not the time of day stored in each DateField.
				long fromDay = calendarDay(fromField.getDate());
				long toDay = calendarDay(toField.getDate());
				/*milliseconds in one day*/
				long days = (toDay - fromDay) / 86400000L;
				resultItem.setText(" " + days + " days");
				display.setCurrent(resultForm);  //show result.
			 }
			  
		}else if(d == resultForm) { 
			 if(c == ExitCommand) 
				exit(); //Exit
			 else if(c == BackCommand)
					display.setCurrent(mainForm);  //back to main form.
		}	
	}
	
	/*the calendar date of d, as milliseconds at its midnight GMT, so that days divide evenly*/
	private long calendarDay(Date d){
		// The year, month and day are read in the device's default time zone, which is how the
		// DateField shows them.
		Calendar local = Calendar.getInstance();
		local.setTime(d);
		Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		// Starting from the epoch makes hour, minute, second and millisecond zero, so only the
		// three date fields set below change.
		gmt.setTime(new Date(0));
		gmt.set(Calendar.YEAR, local.get(Calendar.YEAR));
		gmt.set(Calendar.MONTH, local.get(Calendar.MONTH));
		gmt.set(Calendar.DAY_OF_MONTH, local.get(Calendar.DAY_OF_MONTH));
		return gmt.getTime().getTime();
	}
	
	/*Exit Method*/
	public void exit(){
		  // References are released first; notifyDestroyed then tells the application manager that
		  // the MIDlet has finished.
		  this.destroyApp(true);
		  this.notifyDestroyed();
     }
				
	  /*ApplicationManagementCallbacks----------------------------------*/
      public void startApp(){System.out.println("in startApp()"); display.setCurrent(display.getCurrent());}
      public void pauseApp(){System.out.println("in pause()");}
      
	
	/*ApplicationManagementCallbacks----------------------------------*/
    public void destroyApp(boolean what){
   		  // Every form and command is set to null here, so no command may be handled after this
   		  // call.
   		  display=null; 
		  helpForm=null;
		  openingForm=null; 
		  mainForm=null;
		  resultForm=null;
		  NextCommand=null; 
		  HelpCommand=null;
		  BackCommand=null;
		  ExitCommand=null; 
		  ComputeCommand=null;
		  instructionsItem=null;
		  aboutItem=null; 
		  resultItem=null; 
		  img=null;
		  imageItem=null;
    }
  }
