/*
 * An unchangeable record of one ban: the banned name, the reason, the end date, who issued it and
 * whether it is permanent, plus ready-made kick and chat texts. Instances are made only inside the
 * package, by BanManager when a ban is issued and by BanConfig when bann.yml is loaded. No setters
 * exist, so a Ban never changes after it is built.
 */
package de.lornetec.bam.ban;

import de.lornetec.bam.Config;

public class Ban {

	private String user;
	private String reason;
	/**
	 * Day-month-year text with no time of day, as setBanned writes it; setPermaBanned passes null
	 * here.
	 */
	private String date;
	private String banby;
	private boolean perma;
	
	/**
	 * The two kick texts; callers choose one by ban type, as BanManager does when it disconnects a
	 * player.
	 */
	private String banmsg;
	private String permamsg;
	private String chatmsg1;
	private String chatmsg2;
	private String chatmsg2Perma;
	
	/**
	 * Each Ban builds its own messages from its own reason and date.
	 */
	Ban(String user,String reason,String date,String BanBy,boolean perma){
		this.user = user;
		this.reason = reason;
		this.date = date;
		this.perma = perma;
		this.banby = BanBy;
		
		// The server name is read once, so a Ban keeps whatever name was configured when it was
		// built.
		banmsg = "§7[§c"+Config.getServerName()+"§7]\n§cDu wurdest vom Netzwerk gebannt!\n\n§7Grund : §c"+reason+"\n§7Dauer : §c"+date;
		permamsg = "§7[§c"+Config.getServerName()+"§7]\n§cDu wurdest vom Netzwerk gebannt!\n\n§7Grund : §c"+reason+"\n§7Dauer : §cPermanent"; 
		
		chatmsg1 = "§cBAN §7» §7Der Spieler §c"+user+" §7wurde von §c"+BanBy+" §7gebannt!";
		chatmsg2 = "§cBAN §7» §7Grund : §c"+reason+" §7Zeit : §c"+date;
		chatmsg2Perma = "§cBAN §7» §7Grund : §c"+reason+" §7Zeit : §cPermanent";
		
	}
	
	public String getName(){
		return user;
	}
	
	public String getReason(){
		return reason;
	}
	
	public String getDate(){
		return date;
	}
	
	public String getBanBy(){
		return banby;
	}
	
	public String getBanMSG(){
		return banmsg;
	}
	
	public String getPermaMSG(){
		return permamsg;
	}
	
	public String getChatMSG1(){
		return chatmsg1;
	}
	
	public String getChatMSG2(){
		return chatmsg2;
	}
	
	public String getChatMSG2Perma(){
		return chatmsg2Perma;
	}
	
	public boolean isPermaBan(){
		return perma;
	}
	
}
