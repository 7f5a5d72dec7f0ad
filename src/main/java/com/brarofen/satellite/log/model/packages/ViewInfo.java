/*
 * Immutable Wire protobuf message recording a UI element type, the action taken on it, and a
 * free-text name. The two nested enums map each constant to its protobuf number through getValue,
 * and the Builder collects fields before build() copies them into final fields. equals and
 * hashCode cover all three fields, with the hash cached after first use.
 */
package com.brarofen.satellite.log.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class ViewInfo extends Message
{
  /**
   * Protobuf defaults only; the constructor keeps whatever the builder holds, so an unset element
   * or action stays null.
   */
  public static final Element DEFAULT_ELEMENT = Element.BUTTON;
  public static final Action DEFAULT_ACTION = Action.REDIRECT;
  public static final String DEFAULT_NAME = "";
  @ProtoField( tag = 1, type = Message.Datatype.ENUM )
  public final Element element;

  @ProtoField( tag = 2, type = Message.Datatype.ENUM )
  public final Action action;

  @ProtoField( tag = 3, type = Message.Datatype.STRING )
  public final String name;

  private ViewInfo( Builder builder )
  {
    super( builder );
    this.element = builder.element;
    this.action = builder.action;
    this.name = builder.name;
  }

  public boolean equals( Object other )
  {
    if ( other == this )
      return true;
    if ( !( other instanceof ViewInfo ) )
      return false;
    ViewInfo o = ( ViewInfo ) other;
    return ( ( equals( this.element, o.element ) ) && ( equals( this.action, o.action ) ) && ( equals( this.name, o.name ) ) );
  }

  public int hashCode()
  {
    int result = this.hashCode;
    if ( result == 0 )
    {
      // Java enum hash codes are identity-based, so a message with element or action set can hash
      // differently in each process run; the cached value is only meaningful within one process.
      int hashCode = this.element != null ? this.element.hashCode() : 0;
      hashCode = hashCode * 37 + ( this.action != null ? this.action.hashCode() : 0 );
      hashCode = hashCode * 37 + ( this.name != null ? this.name.hashCode() : 0 );
      this.hashCode = hashCode;
      result = hashCode;
    }
    return result;
  }

  public static enum Action implements ProtoEnum
  {
    /**
     * getValue, not ordinal(), gives the wire number: FOCUS has ordinal 26 and value 27, but LIGHT
     * has ordinal 27 and value 1001. A new constant needs an unused number, since reusing one
     * changes how existing encoded data decodes.
     */
    REDIRECT( 1 ), EXPAND( 2 ), SEARCH( 3 ), CLEAR_SEARCH_HISTORY( 4 ), POPUP( 5 ), INSTALL( 6 ), DOWNLOAD( 7 ), UPGRADE( 8 ), OPEN( 9 ), UNINSTALL( 10 ), PLAY( 11 ), READ( 12 ), SUBSCRIBE( 13 ), UNSUBSCRIBE( 14 ), DOWNLOAD_ALL( 15 ), UPGRADE_ALL( 16 ), OPEN_URL( 17 ), PAUSE( 18 ), RESUME( 19 ), REMOVE( 20 ), SET_WALLPAPER( 21 ), RETRY( 22 ), SHARE( 23 ), INFORMATION( 24 ), ZOOM( 25 ), CLEAR( 26 ), FOCUS( 27 ), LIGHT( 1001 ), EXTERMINATE( 1002 );

    private final int value;

    private Action( int value )
    {
      this.value = value;
    }

    public int getValue()
    {
      return this.value;
    }
  }

  public static enum Element implements ProtoEnum
  {
    /**
     * Numbers here run 1 to 18 without gaps, so ordinal()+1 matches getValue, but encoding still
     * goes through getValue.
     */
    BUTTON( 1 ), TAB( 2 ), INPUT( 3 ), SPINNER( 4 ), MENU_ITEM( 5 ), LIST_ITEM( 6 ), TEXT_LINK( 7 ), CARD( 8 ), LABEL( 9 ), PROGRESS( 10 ), BACK( 11 ), HEADER( 12 ), SUB_ACTION( 13 ), POPUP_BUTTON( 14 ), PAGE( 15 ), ICON( 16 ), SLIDE( 17 ), PICTURE( 18 );

    private final int value;

    private Element( int value )
    {
      this.value = value;
    }

    public int getValue()
    {
      return this.value;
    }
  }

  public static final class Builder extends Message.Builder<ViewInfo>
  {
    public ViewInfo.Element element;
    public ViewInfo.Action action;
    public String name;

    public Builder()
    {
    }

    /**
     * Copies the three fields for editing and rebuilding; a null message leaves them all null.
     */
    public Builder( ViewInfo message )
    {
      super( message );
      if ( message == null )
        return;
      this.element = message.element;
      this.action = message.action;
      this.name = message.name;
    }

    public Builder element( ViewInfo.Element element )
    {
      this.element = element;
      return this;
    }

    public Builder action( ViewInfo.Action action )
    {
      this.action = action;
      return this;
    }

    public Builder name( String name )
    {
      this.name = name;
      return this;
    }

    public ViewInfo build()
    {
      return new ViewInfo( this );
    }
  }
}
