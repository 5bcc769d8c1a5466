/*
 * Holds the player name, reason, end time and issuer of one mute, and keeps the finished texts
 * shown to the muted player and announced in chat.
 */
package de.lornetec.bam.mute;

public class Mute {

	private String user;
	private String reason;
	/**
	 * The end time is kept as the formatted text written to the config, for example "dd-MM-yyyy
	 * HH:mm" as produced by MuteManager.
	 */
	private String date;
	private String muteby;
	private String mutemsg;
	private String chatmsg1;
	private String chatmsg2;
	
	/**
	 * Each Mute, including those loaded at startup, builds its own messages from its own reason
	 * and date.
	 */
	Mute(String user, String reason, String date, String muteby) {
			this.user = user;
			this.reason = reason;
			this.date = date;
			this.muteby = muteby;
			// The newline splits the player's notice into two lines: first the reason, then the
			// end time.
			mutemsg = "§7[§aMUTE§7] §7Du wurdest gemutet wegen §c" + reason + "\n§7[§aMUTE§7] §7Ende des Mutes : §c" + date;
			chatmsg1 = "§aMUTE §7» §7Der Spieler §c" + user + " §7wurde von §c" + muteby + " §7gemutet!";
			chatmsg2 = "§aMUTE §7» §7Grund : §c" + reason + " §7Dauer : §c" + date;

		}

		public String getName() {return this.user;}
		public String getReason() {return this.reason;}
		public String getDate() {return this.date;}
		public String getMuteBy() {return this.muteby;}
		public String getMuteMSG() {return mutemsg;}
		public String getChatMSG1() {return chatmsg1;}
		public String getChatMSG2() {return chatmsg2;}
}
