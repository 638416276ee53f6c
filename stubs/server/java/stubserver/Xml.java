// Stand-in for the shop's server (stubs/server), which can't be had: part of its HTTPS stand-in.
package stubserver;

/**
 * 答えの XML を組み立てる (要素と属性は書いた順)。
 */
public final class Xml {
	private final StringBuilder m_sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

	/** 開始タグ。a_attrs は名前と値の組 */
	public Xml open(String a_name, String... a_attrs) {
		m_sb.append('<').append(a_name);
		for (int i = 0; i + 1 < a_attrs.length; i += 2) {
			m_sb.append(' ').append(a_attrs[i]).append("=\"").append(esc(a_attrs[i + 1])).append('"');
		}
		m_sb.append('>');
		return this;
	}

	public Xml close(String a_name) {
		m_sb.append("</").append(a_name).append(">\n");
		return this;
	}

	/** 子要素 1 つ (テキストのみ) */
	public Xml el(String a_name, String a_text) {
		m_sb.append('<').append(a_name).append('>').append(esc(a_text)).append("</").append(a_name).append('>');
		return this;
	}

	/** 画像ブロック (filename は path の最後の部分、type は拡張子) */
	public Xml image(String a_tag, String a_fileId, String a_display, String a_path, String a_caption, String a_version) {
		return open(a_tag, "fileid", a_fileId, "display", a_display)
				.el("path", a_path)
				.el("filename", a_path.substring(a_path.lastIndexOf('/') + 1))
				.el("type", a_path.substring(a_path.lastIndexOf('.') + 1))
				.el("caption", a_caption)
				.el("version", a_version)
				.close(a_tag);
	}

	@Override
	public String toString() {
		return m_sb.toString();
	}

	static String esc(String a_text) {
		return a_text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
