/*
 * Immutable Wire protobuf message describing where a logged event came from: referring element,
 * name, action, module, URL, normalized URL and launch source, all strings. It is made through the
 * nested Builder, whose chained setters fill public fields that build() copies into the final
 * fields here. Equality covers all seven strings, and the hash is computed once and then cached.
 */
package com.brarofen.satellite.log.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReferInfo extends Message
{
  /**
   * These DEFAULT_ constants are protobuf defaults only; the constructor never substitutes them,
   * so a string left unset in the builder stays null.
   */
  public static final String DEFAULT_REFER_ELEMENT = "";
  public static final String DEFAULT_REFER_NAME = "";
  public static final String DEFAULT_REFER_ACTION = "";
  public static final String DEFAULT_REFER_MODULE = "";
  public static final String DEFAULT_REFER_URL = "";
  public static final String DEFAULT_REFER_URL_NORMALIZE = "";
  public static final String DEFAULT_REFER_LAUNCH_SOURCE = "";
  @ProtoField( tag = 1, type = Message.Datatype.STRING )
  public final String refer_element;

  @ProtoField( tag = 2, type = Message.Datatype.STRING )
  public final String refer_name;

  @ProtoField( tag = 3, type = Message.Datatype.STRING )
  public final String refer_action;

  @ProtoField( tag = 4, type = Message.Datatype.STRING )
  public final String refer_module;

  @ProtoField( tag = 5, type = Message.Datatype.STRING )
  public final String refer_url;

  /**
   * Tags need not follow declaration order: this field uses 7 while refer_launch_source below uses
   * 6. Encoding is keyed by tag, so fields may be moved in the source, but changing a tag number
   * breaks reading of data already encoded.
   */
  @ProtoField( tag = 7, type = Message.Datatype.STRING )
  public final String refer_url_normalize;

  @ProtoField( tag = 6, type = Message.Datatype.STRING )
  public final String refer_launch_source;

  private ReferInfo( Builder builder )
  {
    super( builder );
    this.refer_element = builder.refer_element;
    this.refer_name = builder.refer_name;
    this.refer_action = builder.refer_action;
    this.refer_module = builder.refer_module;
    this.refer_url = builder.refer_url;
    this.refer_url_normalize = builder.refer_url_normalize;
    this.refer_launch_source = builder.refer_launch_source;
  }

  public boolean equals( Object other )
  {
    if ( other == this )
      return true;
    if ( !( other instanceof ReferInfo ) )
      return false;
    ReferInfo o = ( ReferInfo ) other;
    // Fields are compared in declaration order and the chain stops at the first mismatch; a null
    // field matches only another null field.
    return ( ( equals( this.refer_element, o.refer_element ) ) && ( equals( this.refer_name, o.refer_name ) ) && ( equals( this.refer_action, o.refer_action ) ) && ( equals( this.refer_module, o.refer_module ) ) && ( equals( this.refer_url, o.refer_url ) ) && ( equals( this.refer_url_normalize, o.refer_url_normalize ) ) && ( equals( this.refer_launch_source, o.refer_launch_source ) ) );
  }

  public int hashCode()
  {
    int result = this.hashCode;
    // Zero marks the cache as empty. The hash is a base-37 polynomial over the seven fields in
    // declaration order, null counting as 0: with only refer_url_normalize set to "a" (hash 97) it
    // is 97*37=3589, and with only refer_launch_source set to "a" it is 97.
    if ( result == 0 )
    {
      int hashCode = this.refer_element != null ? this.refer_element.hashCode() : 0;
      hashCode = hashCode * 37 + ( this.refer_name != null ? this.refer_name.hashCode() : 0 );
      hashCode = hashCode * 37 + ( this.refer_action != null ? this.refer_action.hashCode() : 0 );
      hashCode = hashCode * 37 + ( this.refer_module != null ? this.refer_module.hashCode() : 0 );
      hashCode = hashCode * 37 + ( this.refer_url != null ? this.refer_url.hashCode() : 0 );
      hashCode = hashCode * 37 + ( this.refer_url_normalize != null ? this.refer_url_normalize.hashCode() : 0 );
      hashCode = hashCode * 37 + ( this.refer_launch_source != null ? this.refer_launch_source.hashCode() : 0 );
      this.hashCode = hashCode;
      result = hashCode;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<ReferInfo>
  {
    public String refer_element;
    public String refer_name;
    public String refer_action;
    public String refer_module;
    public String refer_url;
    public String refer_url_normalize;
    public String refer_launch_source;

    public Builder()
    {
    }

    /**
     * Copies all seven strings so an existing message can be altered and rebuilt; a null message
     * leaves every field null, like the no-argument constructor.
     */
    public Builder( ReferInfo message )
    {
      super( message );
      if ( message == null )
        return;
      this.refer_element = message.refer_element;
      this.refer_name = message.refer_name;
      this.refer_action = message.refer_action;
      this.refer_module = message.refer_module;
      this.refer_url = message.refer_url;
      this.refer_url_normalize = message.refer_url_normalize;
      this.refer_launch_source = message.refer_launch_source;
    }

    public Builder refer_element( String refer_element )
    {
      this.refer_element = refer_element;
      return this;
    }

    public Builder refer_name( String refer_name )
    {
      this.refer_name = refer_name;
      return this;
    }

    public Builder refer_action( String refer_action )
    {
      this.refer_action = refer_action;
      return this;
    }

    public Builder refer_module( String refer_module )
    {
      this.refer_module = refer_module;
      return this;
    }

    public Builder refer_url( String refer_url )
    {
      this.refer_url = refer_url;
      return this;
    }

    public Builder refer_url_normalize( String refer_url_normalize )
    {
      this.refer_url_normalize = refer_url_normalize;
      return this;
    }

    public Builder refer_launch_source( String refer_launch_source )
    {
      this.refer_launch_source = refer_launch_source;
      return this;
    }

    /**
     * No field is validated. Because the constructor copies each value into a final field, later
     * setter calls on this builder do not change a message already built.
     */
    public ReferInfo build()
    {
      return new ReferInfo( this );
    }
  }
}
