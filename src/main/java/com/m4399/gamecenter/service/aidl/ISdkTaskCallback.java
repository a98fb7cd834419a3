/*
 * Defines a one-method Binder interface that carries a single string result between processes. The
 * calling side wraps a remote IBinder in Proxy, which writes the interface token and the string
 * into a Parcel and sends TRANSACTION_onResult. The receiving side extends Stub, whose onTransact
 * reads the same fields in the same order and calls onResult. asInterface chooses between the
 * local object and a new Proxy.
 */
package com.m4399.gamecenter.service.aidl;

/**
 * 服务回调
 * 
 * 
 */
public interface ISdkTaskCallback extends android.os.IInterface
{
	abstract class Stub extends android.os.Binder implements ISdkTaskCallback
	{
		private static final java.lang.String DESCRIPTOR = "com.m4399.gamecenter.service.aidl.ISdkTaskCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ISdkTaskCallback interface,
		 * generating a proxy if needed.
		 */
		public static ISdkTaskCallback asInterface(android.os.IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// When the binder lives in this process, queryLocalInterface returns the Stub itself,
			// so calls skip parceling; otherwise a Proxy is built around the remote binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ISdkTaskCallback)))
			{
				return ((ISdkTaskCallback) iin);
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
				case TRANSACTION_onResult:
				{
					// Rejects the parcel unless its token matches DESCRIPTOR, which Proxy writes
					// before any argument.
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					this.onResult(_arg0);
					// Tells the proxy the call finished without error; Proxy.onResult reads this
					// marker with readException.
					reply.writeNoException();
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISdkTaskCallback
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
			public void onResult(java.lang.String result) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(result);
					mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_onResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * 服务回调
	 * 
	 * @param result
	 * @throws android.os.RemoteException
	 */
	public void onResult(java.lang.String result) throws android.os.RemoteException;
}
