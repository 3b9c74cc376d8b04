package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;

import java.io.Serializable;

public class ValuesImpl implements Values, Serializable 
{
	private static Logger m_logger = Logger.getInstance(Values.class.getName());

	public ValuesImpl(LovImpl owner, int chunkIndex)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values() owner=" + owner + " chunkIndex=" + chunkIndex);

		_owner  = owner;
		_chunkIndex = chunkIndex;
	}

	// --------------------------------------------------------------
	// Implementation of the LOV.Values interface
	// --------------------------------------------------------------

	/**
	 * Indicates whether the list of values contains multiple columns or just one.
	 */
	public boolean isMultiColumns()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.isMultiColumns");

		return _owner.getColumnCount() > 1;
	}
	public int getIndex()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.getIndex");

		return _chunkIndex;
	}
	/**
	 * Returns the name of the retrieved parameter.
	 */
	public String getName()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.getName");

		return _owner.getOMLov().getName();
	}
	/**
	 * Returns the number of returned values.
	 */
	public int getCount()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.getCount");

		return _owner.getOMLov().getCount();
	}
	/**
	 * Returns the value at a specific index in the list of values in the parameter.
	 */
	public String getValue(int paramInt) throws IndexOutOfBoundsException
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.getValue index=" + paramInt);

		return _owner.getItem(paramInt);
	}
	/**
	 * Returns the rowValue at a specific index in the list of values in the parameter.
	 */
	public RowValue getRowValue(int paramInt)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.getRowValue index=" + paramInt);

		return _owner.getRow(paramInt);
	}
	/**
	 * Indicates whether the list of values contains the first values of the set.
	 */
	public boolean isFirst()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.isFirst");

		// Only chunk 0 is first; the chunk index is set at construction and never changed.
		if (_chunkIndex == 0)
			return true;
		return false;
	}
	/**
	 * Indicates whether the list of values contains the last values of the set.
	 */
	public boolean isLast()
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.isLast");
			
		boolean lastFlag = false;
		
		// A chunk counts as last when it is shorter than the batch size, so a full final chunk
		// reads as not last; for example 50 values with a batch size of 50 gives false.
		if (getCount() < _owner.getBatchSize())
			lastFlag = true;
			
		return lastFlag;
	}
	/**
	 * Indicates whether the value at a given index of the list of values in the parameter is a default value.
	 */
	public boolean isDefault(int paramInt)
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.isDefault index=" + paramInt);

		// Any exception, including a bad index or a null values array, is swallowed and the value
		// reads as not default.
		try{
			if (_owner.getPrompt() != null)
			{
				String[] values = _owner.getPrompt().getDefaultValues();
				for(int i=0; i<values.length; i++)
				{
					String value = values[i];
					// The value is fetched again on every pass of the loop; a null value throws,
					// and that is caught below as false.
					if (getValue(paramInt).equals(value))
					{
						return true;
					}
				}
				return false; 
			}
		}
		catch (Exception e)
		{
		}

		return false; 
	}	
	/**
	 * Indicates whether the value at a given index of the list of values in the parameter is selected in the UI.
	 */
	public boolean isSelected(int paramInt) 
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.isSelected index=" + paramInt);

		// The same match-and-swallow scheme as isDefault, but against the prompt's current values.
		try{
			if (_owner.getPrompt() != null)
			{
				String[] values = _owner.getPrompt().getCurrentValues();
				for(int i=0; i<values.length; i++)
				{
					String value = values[i];
					if (getValue(paramInt).equals(value))
					{
						return true;
					}
				}
				return false; 
			}
		}
		catch (Exception e)
		{
		}

		return false;	
	}
	/**
	 * Indicates whether the value at a given index was selected in the UI.
	 */
	public boolean wasSelected(int paramInt) 
	{
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.wasSelected index=" + paramInt);

		// The same scheme again, against the prompt's previous values.
		try{
			if (_owner.getPrompt() != null)
			{
				String[] values = _owner.getPrompt().getPreviousValues();
				for(int i=0; i<values.length; i++)
				{
					String value = values[i];
					if (getValue(paramInt).equals(value))
					{
						return true;
					}
				}
			return false; 
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}
    public ValueFromLov getValueFromLov(int idx)
    {
		if (m_logger.isInfoEnabled())
			m_logger.info("Values.getValueFromLov index=" + idx);

        return _owner.getValueFromLov(idx);
    }

// ---------------
// Internal fields
// ---------------
	
	/**
	 * The list of values owning these values.
	 */
	private LovImpl _owner;
	/**
	 * The index of the chunk these values belong to.
	 */
	private int _chunkIndex;
}
