// Stand-in for the host framework's data-exchange engine: an e-mail notice sent after a post
// (sender, recipients, subject, body, attachments and the mail server to send through).
package hec.dataexchange.services.data;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class Email extends ExchangeAction
{
	Email(Element e)
	{
		super(e);
	}

	private List<String> list(String name)
	{
		List<String> list = new ArrayList<String>();
		for (Element e : children(_element))
		{
			if (e.getName().equals(name))
			{
				list.add(e.getText());
			}
		}
		return list;
	}

	private void setList(String name, List<String> values)
	{
		_element.removeChildren(name);
		if (values != null)
		{
			for (String v : values)
			{
				_element.addContent(new Element(name).setText(v));
			}
		}
	}

	/** The notice's description, else its name. */
	public String getDescription() { String d = childText("description"); return d == null || d.isEmpty() ? getName() : d; }
	public String getFrom() { return childText("from"); }
	public void setFrom(String from) { setChildText("from", from); }
	public List<String> getTo() { return list("to"); }
	public void setTo(List<String> to) { setList("to", to); }
	public List<String> getCC() { return list("cc"); }
	public void setCC(List<String> cc) { setList("cc", cc); }
	public List<String> getBCC() { return list("bcc"); }
	public void setBCC(List<String> bcc) { setList("bcc", bcc); }
	public String getSubject() { return childText("subject"); }
	public void setSubject(String subject) { setChildText("subject", subject); }
	public String getBody() { return childText("body"); }
	public void setBody(String body) { setChildText("body", body); }
	public List<String> getAttachment() { return list("attachment"); }
	public void setAttachment(List<String> files) { setList("attachment", files); }
	public String getHost() { return childText("host"); }
	public void setHost(String host) { setChildText("host", host); }
	public String getPort() { return childText("port"); }
	public void setPort(String port) { setChildText("port", port); }
	public String getUser() { return childText("user"); }
	public void setUser(String user) { setChildText("user", user); }
	public String getPassword() { return childText("password"); }
	public void setPassword(String password) { setChildText("password", password); }
}
