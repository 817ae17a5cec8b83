package App.IxroVio.MobileTool;

public class NotificationObject {
	private String noficationPackage = "";
	private String noficationClass = "";
	private String notificationText = "";

	public void setNoficationPackage(String noficationPackage) {
		this.noficationPackage = noficationPackage;
	}

	public void setNoficationClass(String noficationClass) {
		this.noficationClass = noficationClass;
	}

	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}

	public String getNotificationText() {
		return notificationText;
	}
}
