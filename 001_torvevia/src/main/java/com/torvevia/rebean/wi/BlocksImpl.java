package com.torvevia.rebean.wi;

import com.torvevia.log.Logger;
import com.torvevia.rebean.util.REExceptionFactory;
import com.torvevia.wp.om.OMI18n;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Node;

/*
* Block collection.
*/
public class BlocksImpl implements Blocks, Serializable {

  /**
   * Holds only BlockImpl instances, each with a non-null name and ID, and no two with the same ID;
   * parseInfo is the only place that adds to it.
   */
  ArrayList _list;
  private final OMI18n _i18n;
  private static Logger m_logger = Logger.getInstance(Blocks.class.getName());

  /**
    * Constructor.
    *
    * @exclude
    */
  public BlocksImpl(OMI18n i18n) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("Blocks()");
    }
    _list = new ArrayList();
    _i18n = i18n;
  }

  /**
    * Parse the Xml information for each element of the collection.
    *
    * @param node node to parse.
    * @param type block type to set for each new Block created in this collection.
    * @exclude
    */
  public void parseInfo(Node node, BlockType type) {
    if (node.getAttributes() != null) {
      BlockImpl block = new BlockImpl(node, type);
      // Non-short-circuit "&" evaluates both getters; a block missing either name or ID is dropped
      // silently.
      if (block.getName() != null & block.getID() != null) {
        // check if not yet in
        for (int i = 0; i < _list.size(); i++) {
          BlockImpl blk = (BlockImpl)_list.get(i);
          if (blk.getID().equals( block.getID() )) {
            return;
          }
        }
        _list.add(block);
      }
    }
  }

  /**
    * get Block count.
    *
    * @return Block count.
    */
  public int getCount() {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("Blocks.getCount");
    }
    return  _list.size();
  }

  /**
    * get Block at index 'index'.
    *
    * @param index the index of the block.
    * @return Block at index 'index'.
    */
  public Block getItem(int index) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("Blocks.getItem index=" + index);
    }
    // An index outside 0..getCount()-1 throws the ArrayList's IndexOutOfBoundsException rather
    // than an REException.
    return (BlockImpl)_list.get(index);
  }

  /**
    * getItemByID.
    *
    * @param id The id of the block to get.
    * @return Block at id 'id'.
    */
  public Block getItemByID(String id) {
    if (id == null) {
      throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(_i18n.getSession().getResources(), "id", null).fillInStackTrace();
    }
    for (int i = 0; i < _list.size(); i++) {
      BlockImpl block = (BlockImpl)_list.get(i);
      // Exact, case-sensitive match; the first block with this ID is returned.
      if (block.getID().compareTo(id) == 0) {
        return block;
      }
    }
    // Reached only when no block has the ID, so lookup failure is reported as an illegal argument,
    // never as null.
    throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create(_i18n.getSession().getResources(), "id", id, null).fillInStackTrace();
  }

  /**
    * get Block 'name'.
    *
    * @param name the name of the block.
    * @return Block 'name'.
    */  
  public Block getItem(String name) {
    if (m_logger.isInfoEnabled()) {
      m_logger.info("Blocks.getItem name=" + name);
    }
    if (name == null) {
      throw (RuntimeException)REExceptionFactory.ARGUMENT_NULL.create(_i18n.getSession().getResources(), "name", null).fillInStackTrace();
    }
    for (int i = 0; i < _list.size(); i++) {
      BlockImpl block = (BlockImpl)_list.get(i);
      // Names are not checked for uniqueness, so with duplicates the earliest parsed block wins.
      if (block.getName().compareTo(name) == 0) {
        return block;
      }
    }
    throw (RuntimeException)REExceptionFactory.ILLEGAL_ARGUMENT.create(_i18n.getSession().getResources(), "name", name, null).fillInStackTrace();
  }

}// end of Blocks class
