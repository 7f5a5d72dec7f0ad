/*
 * Immutable Wire protobuf message holding a creation timestamp, a new-or-not flag, and nested
 * client and device messages. Instances come only from the nested Builder: chained setters fill
 * its public fields, then build() copies them into this message's final fields. equals and
 * hashCode both cover all four fields, and the hash is cached after it is first computed.
 */
package com.brarofen.satellite.log.model.packages;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class NormalInfo extends Message
{
  /**
   * Protobuf default for create_date; the constructor does not apply it, so a field left unset in
   * the builder stays null.
   */
  public static final Long DEFAULT_CREATE_DATE = 0L;

  public static final Boolean DEFAULT_IS_NEW = false;

  @ProtoField( tag = 1, type = Message.Datatype.INT64 )
  public final Long create_date;

  @ProtoField( tag = 2, type = Message.Datatype.BOOL )
  public final Boolean is_new;

  @ProtoField( tag = 3 )
  public final ClientInfo clientInfo;

  @ProtoField( tag = 4 )
  public final DeviceInfo deviceInfo;

  private NormalInfo( Builder builder )
  {
    super( builder );
    this.create_date = builder.create_date;
    this.is_new = builder.is_new;
    this.clientInfo = builder.clientInfo;
    this.deviceInfo = builder.deviceInfo;
  }

  public boolean equals( Object other )
  {
    if ( other == this )
      return true;
    if ( !( other instanceof NormalInfo ) )
      return false;
    NormalInfo o = ( NormalInfo ) other;
    return ( ( equals( this.create_date, o.create_date ) ) && ( equals( this.is_new, o.is_new ) ) && ( equals( this.clientInfo, o.clientInfo ) ) && ( equals( this.deviceInfo, o.deviceInfo ) ) );
  }

  public int hashCode()
  {
    int result = this.hashCode;
    // Zero means "not yet computed", so a message whose hash really is 0 recomputes it on every
    // call. Example with only is_new=true: 0*37+1231=1231, then 1231*37=45547, then
    // 45547*37=1685239.
    if ( result == 0 )
    {
      int hashCode = this.create_date != null ? this.create_date.hashCode() : 0;
      hashCode = hashCode * 37 + ( this.is_new != null ? this.is_new.hashCode() : 0 );
      hashCode = hashCode * 37 + ( this.clientInfo != null ? this.clientInfo.hashCode() : 0 );
      hashCode = hashCode * 37 + ( this.deviceInfo != null ? this.deviceInfo.hashCode() : 0 );
      this.hashCode = hashCode;
      result = hashCode;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<NormalInfo>
  {
    public Long create_date;
    public Boolean is_new;
    public ClientInfo clientInfo;
    public DeviceInfo deviceInfo;

    public Builder()
    {
    }

    /**
     * Lets an existing message be changed and rebuilt; the nested clientInfo and deviceInfo
     * objects are shared, not cloned. A null message leaves every field null.
     */
    public Builder( NormalInfo message )
    {
      super( message );
      if ( message == null )
        return;
      this.create_date = message.create_date;
      this.is_new = message.is_new;
      this.clientInfo = message.clientInfo;
      this.deviceInfo = message.deviceInfo;
    }

    public Builder create_date( Long create_date )
    {
      this.create_date = create_date;
      return this;
    }

    public Builder is_new( Boolean is_new )
    {
      this.is_new = is_new;
      return this;
    }

    public Builder clientInfo( ClientInfo clientInfo )
    {
      this.clientInfo = clientInfo;
      return this;
    }

    public Builder deviceInfo( DeviceInfo deviceInfo )
    {
      this.deviceInfo = deviceInfo;
      return this;
    }

    /**
     * Nothing is checked, so an empty builder yields a message with all four fields null.
     */
    public NormalInfo build()
    {
      return new NormalInfo( this );
    }
  }
}
