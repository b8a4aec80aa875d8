package TelneTia;

/**
 * One field of an HS2013 packet: the key as it was given and its raw bytes.
 */
public class NameValue {
	public String Name;
	public byte[] Value;

	public NameValue(String name, byte[] value) {
		Name = name;
		Value = value;
	}
}
