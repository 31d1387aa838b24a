/*
 * Writes JSON by running caller callbacks against nested scopes and sending each produced line,
 * with its indent, to an output function. Json.buildPretty and buildCompact create a writer whose
 * output either indents and newline-terminates every line or just concatenates them; writeRoot
 * then wraps the root callback between "{" and "}". Every Block keeps its own separator, so only
 * the first entry in a scope lacks a leading comma. writeArray and writeObject open with a keyed
 * line, run the child at indent plus 2, and close at the parent's indent.
 */
package app.util;

import java.util.Arrays;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

/*
 * Minimal JSON writer that hands every line, with its indent, to an output callback.
 */
public final class JsonWriter {

	public static final Json Companion = new Json();

	private final Function2<Integer, String, Unit> output;

	private JsonWriter(Function2<Integer, String, Unit> output) {
		this.output = output;
	}

	public static final String formatValueOf(JsonWriter jsonWriter, Object value) {
		return jsonWriter.formatValue(value);
	}

	public static final void writeLine(JsonWriter jsonWriter, int indent, String separator, String optionalKey, String string) {
		jsonWriter.emitLine(indent, separator, optionalKey, string);
	}

	public static final void writeRoot(JsonWriter jsonWriter, Function1 rootBlock) {
		jsonWriter.writeRootBlock(rootBlock);
	}

	/**
	 * Float and Double print four decimals with Locale.ROOT, so the decimal mark is always a dot
	 * and 1.5f becomes 1.5000; other types use toString, so a null value throws.
	 */
	private String formatValue(Object unknownType) {
		if (unknownType instanceof String) {
			return '"' + Companion.escape((String)unknownType) + '"';
		} else if (unknownType instanceof Float) {
			StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
			String string = String.format(Locale.ROOT, "%.4f", Arrays.copyOf(new Object[]{unknownType}, 1));
			return string;
		} else if (unknownType instanceof Double) {
			StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
			String string = String.format(Locale.ROOT, "%.4f", Arrays.copyOf(new Object[]{unknownType}, 1));
			return string;
		} else {
			return unknownType.toString();
		}
	}

	/**
	 * Example: separator ",", key "a" and text "1" produce ,"a":1; closing lines pass a null
	 * separator, so they never add a comma.
	 */
	private void emitLine(int indent, String separator, String optionalKey, String string) {
		String keyPart = "";
		if (separator == null) {
			separator = keyPart;
		}

		if (optionalKey != null) {
			String quotedKey = '"' + optionalKey + "\":";
			if (quotedKey != null) {
				keyPart = quotedKey;
			}
		}

		output.invoke(indent, separator + keyPart + string);
	}

	/**
	 * The root callback receives an ObjectScope at indent 2, so its fields sit one level inside
	 * the braces.
	 */
	private void writeRootBlock(Function1 block) {
		this.emitLine(0, null, null, "{");
		block.invoke(new ObjectScope(2));
		this.emitLine(0, null, null, "}");
	}

	/**
	 * The separator belongs to each scope, so a nested scope starts fresh without a comma.
	 */
	public abstract class Block {
		private final int indent;
		private String separator;

		public Block(int indent) {
			this.indent = indent;
			separator = "";
		}

		// Returns "" for the first entry and "," for every later one
		private String takeSeparator() {
			String sep = this.separator;
			this.separator = ",";
			return sep;
		}

		protected final int getIndent() {
			return this.indent;
		}

		protected final void writeLine(String key, String string) {
			JsonWriter.writeLine(JsonWriter.this, this.indent, this.takeSeparator(), key, string);
		}
	}

	public final class ArrayScope extends Block {
		public ArrayScope(int indent) {
			super(indent);
		}

		public final void writeValue(Object value) {
			this.writeLine(null, formatValueOf(JsonWriter.this, value));
		}

		/**
		 * The opening "{" consumes this array's separator but the closing "}" does not, so the
		 * next element still gets its comma.
		 */
		public final void writeObject(Function1 objectBlock) {
			this.writeLine(null, "{");
			objectBlock.invoke(new ObjectScope(this.getIndent() + 2));
			emitLine(this.getIndent(), null, null, "}");
		}
	}

	public final class ObjectScope extends Block {
		public ObjectScope(int indent) {
			super(indent);
		}

		/**
		 * The keyed "[" line takes this object's separator; elements inside get their own
		 * separator at indent plus 2.
		 */
		public final void writeArray(String key, Function1 arrayBlock) {
			this.writeLine(key, "[");
			arrayBlock.invoke(new ArrayScope(this.getIndent() + 2));
			emitLine(this.getIndent(), null, null, "]");
		}

		public final void writeObject(String key, Function1 objectBlock) {
			this.writeLine(key, "{");
			objectBlock.invoke(new ObjectScope(this.getIndent() + 2));
			emitLine(this.getIndent(), null, null, "}");
		}

		/**
		 * Null values are skipped entirely, which keeps formatValue from receiving null here.
		 */
		public final void writeOptional(String key, Object value) {
			if (value != null) {
				writeField(key, value);
			}
		}

		public final void writeField(String key, Object value) {
			this.writeLine(key, formatValueOf(JsonWriter.this, value));
		}
	}

	public static final class Json {

		private Json() {
		}

		/**
		 * Each line is prefixed with indent spaces and ends in a newline, giving for example {,
		 * then "a":1 after two spaces, then }.
		 */
		public final String buildPretty(Function1 rootBlock) {
			StringBuilder output = new StringBuilder();
			var writer = new JsonWriter((indent, string) -> appendLine(output, indent, string));
			JsonWriter.writeRoot(writer, rootBlock);
			return output.toString();
		}

		public final String buildCompact(Function1 rootBlock) {
			StringBuilder builder = new StringBuilder();
			// The indent is ignored and no newlines are added, so lines join directly as
			// {"a":1,"b":2}.
			var writer = new JsonWriter((indent, string) -> appendString(builder, indent, string));
			JsonWriter.writeRoot(writer, rootBlock);
			return builder.toString();
		}

		private static final Unit appendString(StringBuilder builder, int indent, String string) {
			builder.append(string);
			return Unit.INSTANCE;
		}

		private static final Unit appendLine(StringBuilder builder, int indent, String string) {
			builder.append(Companion.indentation(indent));
			builder.append(string);
			builder.append("\n");
			return Unit.INSTANCE;
		}

		private String indentation(int indent) {
			return StringsKt.repeat(" ", indent);
		}

		/**
		 * Each char is copied or replaced by its escape; the slash is escaped too, so a/b becomes
		 * a\/b.
		 */
		public final String escape(String string) {
			StringBuilder sb = new StringBuilder();
			int length = string.length();

			for (int idx = 0; idx < length; ++idx) {
				char ch = string.charAt(idx);
				switch (ch) {
					case '\b':
						sb.append("\\b");
						break;
					case '\t':
						sb.append("\\t");
						break;
					case '\n':
						sb.append("\\n");
						break;
					case '\f':
						sb.append("\\f");
						break;
					case '\r':
						sb.append("\\r");
						break;
					case '"':
						sb.append("\\\"");
						break;
					case '/':
						sb.append("\\/");
						break;
					case '\\':
						sb.append("\\\\");
						break;
					default:
						// Control and special ranges are written as \\uXXXX escapes
						if (0 <= ch && ch < ' ' || 127 <= ch && ch < 160 || 8192 <= ch && ch < 8448) {
							String hex = Integer.toHexString(ch);
							sb.append("\\u");
							StringBuilder padded = sb.append(StringsKt.repeat("0", 4 - hex.length()));
							String upperHex = hex.toUpperCase(Locale.ROOT);
							padded.append(upperHex);
						} else {
							sb.append(ch);
						}
				}
			}

			return sb.toString();
		}
	}
}
