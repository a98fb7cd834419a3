package cn.m4399.iab.aidl;

/**
 * 安全支付模块的应用内支付服务接口
 */
public interface Im4399InAppBillingService extends android.os.IInterface
{
	abstract class Stub extends android.os.Binder implements Im4399InAppBillingService
	{
		private static final java.lang.String DESCRIPTOR = "cn.m4399.iab.aidl.Im4399InAppBillingService";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an Im4399InAppBillingService interface, generating a
		 * proxy if needed.
		 */
		public static Im4399InAppBillingService asInterface(android.os.IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof Im4399InAppBillingService)))
			{
				return ((Im4399InAppBillingService) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_isBillingSupported:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0 = data.readString();
					java.lang.String _arg1 = data.readString();
					java.lang.String _arg2 = data.readString();
					int _result = this.isBillingSupported(_arg0, _arg1, _arg2);
					reply.writeNoException();
					reply.writeInt(_result);
					return true;
				}
				case TRANSACTION_registerCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					cn.m4399.iab.aidl.Im4399InAppBillingCallback _arg0;
					_arg0 = cn.m4399.iab.aidl.Im4399InAppBillingCallback.Stub.asInterface(data.readStrongBinder());
					this.registerCallback(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					cn.m4399.iab.aidl.Im4399InAppBillingCallback _arg0;
					_arg0 = cn.m4399.iab.aidl.Im4399InAppBillingCallback.Stub.asInterface(data.readStrongBinder());
					this.unregisterCallback(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_launchPurchase:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0 = data.readString();
					android.os.Bundle _arg1;
					if ((0 != data.readInt()))
					{
						_arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
					}
					else
					{
						_arg1 = null;
					}
					this.launchPurchase(_arg0, _arg1);
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements Im4399InAppBillingService
		{
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public int isBillingSupported(java.lang.String packageName, java.lang.String sdkVersion,
					java.lang.String itemType) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					_data.writeString(sdkVersion);
					_data.writeString(itemType);
					mRemote.transact(Stub.TRANSACTION_isBillingSupported, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void registerCallback(cn.m4399.iab.aidl.Im4399InAppBillingCallback cb)
					throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(cn.m4399.iab.aidl.Im4399InAppBillingCallback cb)
					throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void launchPurchase(java.lang.String packageName, android.os.Bundle order)
					throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(packageName);
					if ((order != null))
					{
						_data.writeInt(1);
						order.writeToParcel(_data, 0);
					}
					else
					{
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_launchPurchase, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_isBillingSupported = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_launchPurchase = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	/**
	 * 是否支持该支付方式
	 * 
	 * @return 0 表示支持
	 * @throws android.os.RemoteException
	 */
	public int isBillingSupported(java.lang.String packageName, java.lang.String sdkVersion,
			java.lang.String itemType) throws android.os.RemoteException;

	/**
	 * 注册回调
	 * 
	 * @param cb
	 * @throws android.os.RemoteException
	 */
	public void registerCallback(cn.m4399.iab.aidl.Im4399InAppBillingCallback cb)
			throws android.os.RemoteException;

	/**
	 * 取消回调
	 * 
	 * @param cb
	 * @throws android.os.RemoteException
	 */
	public void unregisterCallback(cn.m4399.iab.aidl.Im4399InAppBillingCallback cb)
			throws android.os.RemoteException;

	/**
	 * 发起支付
	 * 
	 * @param packageName 应用包名
	 * @param order 订单参数（已签名）
	 * @throws android.os.RemoteException
	 */
	public void launchPurchase(java.lang.String packageName, android.os.Bundle order)
			throws android.os.RemoteException;
}
