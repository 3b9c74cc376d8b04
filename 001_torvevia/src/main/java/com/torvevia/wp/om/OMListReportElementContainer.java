/*
 * Keeps a container's child report elements in a list created on first use, and wraps each add,
 * insert, replace, remove and clear in preStructureChange/postStructureChange before the
 * children's onAdd/onRemove hooks run. An element taken over from another container is first
 * removed from its old father and then repositioned so its absolute place is kept, with negative
 * offsets clamped to zero. Replacement also redirects attachments that pointed at the old element
 * to the new one. Most changes end with a property-change event; clearing all children and moving
 * an element do not.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.cpi.CPIUtils;
import com.torvevia.wp.dbg.DBGMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

abstract class OMListReportElementContainer extends OMReportElementContainer
{
  private List _elements;

  public OMListReportElementContainer(OMI18n anI18n)
  {
    super(anI18n);
    // Creating the list here means every later access finds it already present.
    getElements();
  }

  protected void setI18n(OMI18n anI18n)
  {
    super.setI18n(anI18n);
    // The new i18n is pushed down to every current child, not only stored on this container.
    for (int i = 0; i < getElements().size(); i++)
      ((OMReportElement)getElements().get(i)).setI18n(anI18n);
  }

  protected OMListReportElementContainer(OMReportElementContainer copyContext)
  {
    super(copyContext);
    getElements();
  }

  protected OMListReportElementContainer(OMReportElementContainer copyContext, boolean flag)
  {
    super(copyContext, flag);
    getElements();
  }

  public OMReportElement[] getArray()
  {
    OMReportElement[] elements = new OMReportElement[getElements().size()];
    getElements().toArray(elements);
    return elements;
  }

  public void addReportElement(OMReportElement element)
  {
    getElements();

    preStructureChange();

    // The old father and absolute coordinates are read before the element is removed from that
    // father, so they reflect its place there.
    OMReportElementContainer oldFather = element.getFatherEx();
    int absoluteX = element.getAbsoluteX();
    int absoluteY = element.getAbsoluteY();
    if (oldFather != null)
    {
      oldFather.removeReportElementEx(element);
    }

    OMAttachment attachment = element.getAttachment();
    // The attachment is dropped only when neither its vertical nor its horizontal target is a
    // child here; the check runs before the element itself is added.
    if ((attachment != null) && (!containsElem(attachment.getVAttachmentTo())) && (!containsElem(attachment.getHAttachmentTo())))
    {
      element.removeAttachment();
    }

    // keep the element at the same absolute place, relative to this container
    if (oldFather != null)
    {
      int ownX = getAbsoluteX();
      int ownY = getAbsoluteY();
      // Example: element at absolute (150, 40) and this container at (100, 60) gives position (50,
      // -20), clamped to (50, 0).
      element.setPosition(absoluteX - ownX < 0 ? 0 : absoluteX - ownX, absoluteY - ownY < 0 ? 0 : absoluteY - ownY);
    }

    getElements().add(element);

    element.setFather(this);

    postStructureChange();

    element.onAdd();

    // The event carries null as old value and the added element as new value.
    onPropertyChange("P_RCONTAINER_ADD", null, element);
  }

  /**
   * Unlike addReportElement, the element's attachment is left unchanged. The index must lie
   * between 0 and the current size, or ArrayList.add throws after the element has already left its
   * old father.
   */
  public void insertReportElement(OMReportElement element, int index)
  {
    preStructureChange();

    OMReportElementContainer oldFather = element.getFatherEx();
    int absoluteX = element.getAbsoluteX();
    int absoluteY = element.getAbsoluteY();
    if (oldFather != null)
    {
      oldFather.removeReportElementEx(element);
    }

    // keep the element at the same absolute place, relative to this container
    if (oldFather != null)
    {
      int ownX = getAbsoluteX();
      int ownY = getAbsoluteY();
      element.setPosition(absoluteX - ownX < 0 ? 0 : absoluteX - ownX, absoluteY - ownY < 0 ? 0 : absoluteY - ownY);
    }

    getElements().add(index, element);

    element.setFather(this);

    postStructureChange();

    element.onAdd();

    onPropertyChange("P_RCONTAINER_ADD", null, element);
  }

  public void replaceReportElement(OMReportElement oldElement, OMReportElement newElement)
  {
    // A negative index means oldElement is not a child; in that case only a log entry is written.
    int index = getIndexEx(oldElement);

    if (index >= 0)
    {
      // Attachments targeting the old element are collected before the swap, so they can still be
      // found through it.
      Vector attachedBy = getAttachedBy(oldElement);
      int count;
      OMAttachment attachment;
      preStructureChange();

      newElement.setFather(null);

      oldElement.onRemove();

      getElements().set(index, newElement);

      newElement.setFather(this);

      postStructureChange();

      newElement.onAdd();

      onPropertyChange("P_RCONTAINER_REPLACE", oldElement, newElement);

      // redirect the attachments that pointed to the old element
      count = attachedBy != null ? attachedBy.size() : 0;
      for (int i = 0; i < count; i++)
      {
        attachment = (OMAttachment)attachedBy.elementAt(i);
        if (attachment.getAttachmentFrom() == null)
          continue;
        if (attachment.getHAttachmentTo() == oldElement)
          attachment.setHAttachmentTo(newElement);
        if (attachment.getVAttachmentTo() == oldElement)
          attachment.setVAttachmentTo(newElement);

        attachment.getAttachmentFrom().setAttachment(attachment);
      }
    }
    else
    {
      DBGMain.log(1, this, "replaceReportElement : no previous element", null);
    }
  }

  public void removeReportElementEx(OMReportElement element)
  {
    if (element != null)
    {
      // The element is removed by equality. If it is not present, onRemove and the event still
      // run; its father is not cleared.
      preStructureChange();

      getElements().remove(element);

      element.onRemove();

      postStructureChange();

      onPropertyChange("P_RCONTAINER_REMOVE", element, null);
    }
  }

  public void removeReportElementAtEx(int index)
  {
    preStructureChange();

    // The element is fetched before removal so onRemove can be called on it. The event reports the
    // removed index as an Integer, not the element.
    OMReportElement element = getReportElementEx(index);

    getElements().remove(index);

    element.onRemove();

    postStructureChange();

    onPropertyChange("P_RCONTAINER_REMOVE", new Integer(index), null);
  }

  public OMReportElement getReportElementEx(int index)
  {
    return (OMReportElement)getElements().get(index);
  }

  public void removeAllChildrenEx()
  {
    preStructureChange();

    // onRemove runs on each child while the list is still intact; clearing follows, and no
    // property-change event is sent.
    for (int i = 0; i < getReportElementCount(); i++)
    {
      getReportElementEx(i).onRemove();
    }

    getElements().clear();

    postStructureChange();
  }

  public int getReportElementCount()
  {
    if (DBGMain.isEnabled(8, this))
    {
      DBGMain.log(8, this, "(ReportElement) OMReportElementContainer.getReportElementCount", null);
    }
    return getElements().size();
  }

  public boolean isEmpty()
  {
    return getElements().isEmpty();
  }

  public boolean containsElem(OMReportElement elem)
  {
    return getElements().contains(elem);
  }

  public void move(int fromIndex, int toIndex)
  {
    if (DBGMain.isEnabled(8, this))
    {
      DBGMain.log(8, this, "(TreeNode) OMReportElementContainer.move", null);
    }
    if (fromIndex == toIndex)
    {
      return;
    }

    // Both indices must be within the current size. Example: [a,b,c] with move(0,2) removes a to
    // give [b,c], then inserts at 2 to give [b,c,a]. No structure-change calls or events are made.
    int size = getElements().size();
    if ((fromIndex >= size) || (fromIndex < 0))
      throw new IndexOutOfBoundsException();
    if ((toIndex >= size) || (toIndex < 0))
    {
      throw new IndexOutOfBoundsException();
    }

    Object moved = getElements().get(fromIndex);

    getElements().remove(fromIndex);
    getElements().add(toIndex, moved);
  }

  public boolean equals(Object o)
  {
    if (o == this) {
      return true;
    }
    if (!(o instanceof OMListReportElementContainer)) {
      return false;
    }
    OMListReportElementContainer omlist = (OMListReportElementContainer)o;
    // Equality needs the inherited state and the child lists to match; the fields are compared
    // directly.
    return (super.equals(o)) && (CPIUtils.equals(_elements, omlist._elements));
  }

  public int indexOf(OMReportElement el)
  {
    int found = -1;
    if (getElements() != null)
    {
      found = getElements().indexOf(el);
    }
    return found;
  }

  private List getElements()
  {
    if (_elements == null)
    {
      _elements = new ArrayList();
    }
    return _elements;
  }
}
