/*
 * Reads typed values from a parsed binary value tree in which each field sits under an integer
 * tag. Parser.from builds the tree from bytes. Each tagged read looks up the child for its tag and
 * wraps it in a fresh stream, whose private reader turns the child's raw bytes or item list into
 * the requested type. A missing child returns the caller's default, so optional fields keep
 * whatever value was passed in. Objects implementing BinaryCodecInterface decode themselves:
 * read(T) calls decode(this), which issues tagged reads against the same stream.
 */
package com.huawei.hwm.logger.nbr;

import com.huawei.hwm.logger.base.Bytes;
import com.huawei.hwm.logger.base.istr;
import com.huawei.hwm.logger.log.Logger;
import com.huawei.hwm.logger.util.Dumpable;
import com.huawei.hwm.logger.util.Dumper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BinaryInStream implements Dumpable {
	
	/**
	 * Root of this stream's tree; null means the field was absent, and every reader then answers
	 * with its default.
	 */
	private ValueBase value_ ;
	
	public BinaryInStream(ValueBase _value) {
		value_ = _value;
	}
	
	public BinaryInStream(byte [] _in) throws CodecException {
		init(_in);
	}

	public BinaryInStream(istr _buf) throws CodecException {
		init(_buf);
	}

	public void init(byte [] _in) throws CodecException {
		init(new istr(_in));
	}
	
	public void init(istr _buf) throws CodecException {
		value_ = Parser.from(_buf);
	}
	
	/**
	 * Gives null when the stream is empty or has no child with that tag, which makes the tagged
	 * readers fall back to _val.
	 */
	private  ValueBase get(int _tag) {
		return (value_ != null ? value_.get(_tag) : null);
	}
	
	/**
	 * Every tagged reader narrows to the tag's child and then calls the untagged overload of the
	 * same type, with _val as the answer for an absent tag.
	 */
	public boolean read(int _tag, boolean _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}
	
	public char  read(int _tag, char _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public byte  read(int _tag, byte _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public short  read(int _tag, short _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public int read(int _tag, int _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public long read(int _tag, long _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public Boolean  read(int _tag, Boolean _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public Character read(int _tag, Character _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public Byte read(int _tag, Byte _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public Short read(int _tag, Short _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public Integer read(int _tag, Integer _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public Long read(int _tag, Long _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public String read(int _tag, String _val) throws CodecException {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public Bytes read(int _tag, Bytes _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}

	public byte [] read(int _tag, byte [] _val) {
		return (new BinaryInStream(get(_tag))).read(_val);
	}
	
	/**
	 * _clsVar is used to create an instance when _val is null and to choose the reader from that
	 * instance's type.
	 */
	public <T> T read(int _tag, T _val, Class<? extends T> _clsVar) throws CodecException {
		return (new BinaryInStream(get(_tag))).read(_val, _clsVar);
	}

	public <T> Collection<T> read(int _tag, Collection<T> _val, Class<? extends T> _clsElement) throws CodecException {
		return (new BinaryInStream(get(_tag))).read(_val, _clsElement);
	}
	
	private boolean is_null() {
		return (value_ == null);
	}
	
	private istr value_string() {
		return (is_null() ? null : value_.value_string());
	}

	private List<ValueItem> value_list() {
		return (is_null() ? null : value_.value_list());
	}
	
	/**
	 * Primitive readers assume a present value has at least one byte, a rule that only assert
	 * checks; a boolean is true when its first byte is non-zero.
	 */
	private boolean read(boolean _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		assert(buf != null && !buf.empty());
		return (buf.get(0) != 0);
	}

	private char  read(char _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		assert(buf != null && !buf.empty());
		// readInt returns a long, and the cast keeps only the low bits, so a stored 300 read as a
		// byte gives 44.
		return (char)BinaryStream.readInt(buf);
	}

	private byte  read(byte _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		assert(buf != null && !buf.empty());
		return (byte)BinaryStream.readInt(buf);
	}

	private short  read(short _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		assert(buf != null && !buf.empty());
		return (short)BinaryStream.readInt(buf);
	}

	private int read(int _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		assert(buf != null && !buf.empty());
		return (int)BinaryStream.readInt(buf);
	}

	private long read(long _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		assert(buf != null && !buf.empty());
		return BinaryStream.readInt(buf);
	}

	/**
	 * Unlike the primitive readers, the boxed ones return null for a present but empty value.
	 */
	private Boolean  read(Boolean _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		if (buf == null || buf.empty())
			return null;

		return (buf.get(0) != 0);
	}

	private Character read(Character _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		if (buf == null || buf.empty())
			return null;

		return (char)BinaryStream.readInt(buf);
	}

	private Byte read(Byte _val) {
		if (is_null()) return _val;
		
		istr  buf = value_string();
		if (buf == null || buf.empty())
			return null;

		return (byte)BinaryStream.readInt(buf);
	}

	private Short read(Short _val) {
		if (is_null()) return _val;
		
		istr  buf = value_string();
		if (buf == null || buf.empty())
			return null;

		return (short)BinaryStream.readInt(buf);
	}

	private Integer read(Integer _val) {
		if (is_null()) return _val;

		istr  buf = value_string();
		if (buf == null || buf.empty())
			return null;

		return (int)BinaryStream.readInt(buf);
	}

	private Long read(Long _val) {
		if (is_null()) return _val;
		
		istr  buf = value_string();
		if (buf == null || buf.empty())
			return null;

		return BinaryStream.readInt(buf);
	}

	/**
	 * A present but empty value gives ""; otherwise len bytes from pos are decoded with
	 * DEFAULT_CHARSET, and an unsupported charset is logged and rethrown as CodecException.
	 */
	private String read(String _val) throws CodecException {
		if (is_null()) return _val;
		
		istr  buf = value_string();
		if (buf == null || buf.empty())
			return "";

		try {
			_val = new String(buf.buf(), buf.pos(), buf.len(), BinaryStream.DEFAULT_CHARSET);
		} catch (UnsupportedEncodingException e) {
			Logger.beginError().p(e).end();
			throw new CodecException(e.toString());
		}
		
		return _val;
	}

	/**
	 * value_string returns null on an empty stream, so reading it before the is_null test still
	 * ends by returning _val; a present value is copied into _val, or into a new Bytes when _val
	 * is null.
	 */
	private Bytes read(Bytes _val) {
		istr  buf = value_string();
		if (is_null() || buf == null)
			return _val;
		
		if (_val == null) {
			_val = new Bytes(buf);
		} else {
			_val.assign(buf);
		}
		return _val;
	}

	private byte [] read(byte [] _val) {
		if (is_null()) return _val;
		
		istr buf = value_string();
		if (buf == null)
			return null;
		
		return buf.getBytes();
	}
	
	/**
	 * Makes sure an instance exists, then dispatches on its runtime type, testing
	 * BinaryCodecInterface first so codec objects decode themselves. A null _val with a null class
	 * returns null; any other type throws.
	 */
	@SuppressWarnings("rawtypes")
	private <T> T read(T _val, Class<? extends T> _clsVar) throws CodecException {
		_val = create(_val, _clsVar);
		if (_val != null) {
			if (_val instanceof BinaryCodecInterface) {
				_val = _clsVar.cast(read((BinaryCodecInterface)_val));
			} else if (_val instanceof Bytes) {
				_val = _clsVar.cast(read((Bytes)_val));
			} else if (_val instanceof byte [] ) {
				_val = _clsVar.cast(read((byte [])_val));
			} else if (_val instanceof String) {
				_val = _clsVar.cast(read((String)_val));
			} else if (_val instanceof Long) {
				_val = _clsVar.cast(read((Long)_val));
			} else if (_val instanceof Integer) {
				_val = _clsVar.cast(read((Integer)_val));
			} else if (_val instanceof Short) {
				_val = _clsVar.cast(read((Short)_val));
			} else if (_val instanceof Byte) {
				_val = _clsVar.cast(read((Byte)_val));
			} else if (_val instanceof Character) {
				_val = _clsVar.cast(read((Character)_val));
			} else if (_val instanceof Boolean) {
				_val = _clsVar.cast(read((Boolean)_val));
			} else {
				throw new CodecException("decoding unsupported type = " + _clsVar.getName());
			}
		}
		return _val;
	}

	/**
	 * Returns _o when given, otherwise calls the no-arg constructor. Boxed numbers, Character,
	 * Boolean and byte[] have no such constructor, so they get zero, false or an empty array
	 * instead. As a result, read(tag, (Integer) null, Integer.class) on an absent tag returns 0,
	 * not null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T create(T _o, Class<? extends T> _cls) throws CodecException {
		if (_o != null)
			return _o;
		
		if (_cls == null)
			return null;
		
		try {
			_o =  _cls.newInstance();
		} catch (InstantiationException e) {
			if (_cls == Long.class) {
				return _cls.cast( (long) 0);
			} else if (_cls == Integer.class) {
				return _cls.cast(0);
			} else if (_cls == Short.class) {
				return _cls.cast((short) 0);
			} else if (_cls == Byte.class) {
				return _cls.cast((byte) 0);
			} else if (_cls == Character.class) {
				return _cls.cast((char) 0);
			} else if (_cls == Boolean.class) {
				return _cls.cast(false);
			} else if (_cls == byte[].class) {
				return _cls.cast(new byte[0]);
			} else {
				throw new CodecException("creating unsupported type = " + _cls.getName());
			}
		} catch (IllegalAccessException e) {
			throw new CodecException(e.toString());
		}

		return _o;
	}
	
	/**
	 * Decodes each item as _clsElement and appends it, creating an ArrayList when _val is null. An
	 * absent value or list returns _val unchanged, and elements that decode to null are dropped.
	 */
	private <T> Collection<T> read(Collection<T> _val, Class<? extends T> _clsElement) throws CodecException {
		if (is_null()) return _val;

		List<ValueItem> lvi = value_list();
		if (lvi == null)
			return _val;

		if (_val == null)
			_val = new ArrayList<T>();
		
		for (ValueItem vi : lvi) {
			BinaryInStream tmpBis = new BinaryInStream(vi.value());
			T o = tmpBis.read((T)null, _clsElement);
			if (o != null) {
				_val.add(o);
			}
		}

		return _val;
	}

	/**
	 * Items without a key are dropped; a new map is a TreeMap, which orders the keys and needs
	 * them to be mutually comparable.
	 */
	private <K, V> Map<K, V> read(Map<K, V> _val, Class<? extends K> _clsKey, Class<? extends V> _clsValue) throws CodecException {
		if (is_null()) return _val;
		
		List<ValueItem> lvi = value_list();
		if (lvi == null)
			return _val;

		if (_val == null)
			_val = new TreeMap<K, V>();
		
		for (ValueItem vi : lvi) {
			BinaryInStream tmpBis = new BinaryInStream(vi.value());
			// tag 1 为 key, tag 2 为 value
			K k = tmpBis.read(1, (K)null, _clsKey);
			V v = tmpBis.read(2, (V)null, _clsValue);
			if (k != null) {
				_val.put(k, v);
			}
		}
		
		return _val;
	}
	
	/**
	 * A null target is rejected because its concrete type is unknown here; decode receives this
	 * stream and reads its own fields by tag.
	 */
	public <T extends BinaryCodecInterface> T read(T _val) throws CodecException {
		if (_val == null)
			throw new CodecException("not allocated");

		_val.decode(this);
		return _val;
	}

	/**
	 * Writes the class name and the raw value tree; a null dumper is ignored.
	 */
	@Override
	public void dump(Dumper _os) {
		if (_os != null) {
			_os.enter(getClass().getName());
			_os.write("value", value_);
			_os.leave();
		}
	}
}
