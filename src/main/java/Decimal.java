//
//  Decimal is a simple BCD-encoded decimal number.  Each instance holds a
//  fixed number of digits; fractional values are achieved through the use of
//  an exponent integer that shifts the position of the decimal point.
//

public class Decimal {

	public boolean negative = false;

	//  Digits of the number and work arrays.

	private byte digits[];
	/**
	 * work and scratch are cleared or reloaded at the start of each arithmetic call, so nothing in
	 * them carries over between calls.
	 */
	private byte work[];
	private byte scratch[];

	//  Sign (1 when negative), decimal exponent and number of digits.

	private int sign;
	private int exponent;
	private int precision;
	private int spare;

	//  Cotangent: divide the result of reduceAngle() by the result of computeSeriesAlt().

	public void cot() {		
		// The copy is taken first because reduceAngle overwrites this.
		Decimal copy = new Decimal(this);		
		reduceAngle();	 
		copy.computeSeriesAlt();
		divide(copy);
	}

	//  Create new Decimal objects using these public constructors.

	public Decimal( Decimal from ) {
		allocate( from.precision );
		copyFrom( from );
	}
	public Decimal( int size, String from ) {
		allocate( size );
		setZero();
		parse( from );
	}
	public Decimal( int size ) {
		allocate( size );
		setZero();
	}

	//  Add a new number to this one.

	public void add( Decimal value ) {
		if( isZero() ) {
			copyFrom( value );
		} else if( value.isZero() ) {
		} else { 
			// Mixed signs become a subtraction of magnitudes: x + (-y) = x - y, and (-x) + y = y -
			// x.
			if( sign != value.sign ) {
				if( sign == 0 ) {
					Decimal hold = new Decimal( value );
					hold.sign = 0;
					subtract( hold );
				} else {
					Decimal hold = new Decimal( this );
					hold.sign = 0;
					copyFrom( value );
					subtract( hold );
				}
			} else {
				addMagnitude( value );
			}
		} 
	}

	//  Use this method to copy from one Decimal object to another, truncating or
	//  extending as needed.
	
	public void copyFrom( Decimal value ) {
		int x = 0;
		setZero();
		// Only the shorter precision is copied; any extra places stay zero from setZero.
		if( value.precision > precision ) x = precision; else x = 
				value.precision;
		for( int i=0; i<x; i++ ) digits[i] = value.digits[i];
		sign = value.sign;
		exponent = value.exponent;
	}

	//  Set me to the value PI.

	public void setPi() {
		parse( "3.1415926535897932384626433832795" );
	}

	//  Set to zero (no exponent, positive).

	public void setZero() {
		for( int i=0; i<precision; i++ ) digits[i] = 0;
		exponent = 0;
		sign = 0;
	}

	//  Return 0 if both are zero, 1 if self is smaller than value, otherwise 2.

	public int compareTo( Decimal value ) {
		int i;
		int flag;
		if( isZero() && value.isZero() ) return 0;
		// A zero's exponent says nothing, so only the other value's sign decides.
		if( isZero() ) return 1+value.sign;
		if( value.isZero() ) return 2-sign;
		if( sign == 1 && value.sign == 0 ) return 1;
		if( sign == 0 && value.sign == 1 ) return 2;
		// The signs are equal here; between two negatives the larger magnitude is the smaller.
		if( exponent < value.exponent ) return 1+sign;
		if( exponent > value.exponent ) return 2-sign;
		if( precision > value.precision ) i = value.precision; else i = 
				precision;
		flag = 0;
		// A borrow out of the digit-by-digit subtraction means this is the smaller; negatives
		// subtract the other way round.
		for( int j=i-1; j>=0; j-- ) {
			if( sign == 0 ) flag = digits[j]-value.digits[j]-flag;
			else flag = value.digits[j]-digits[j]-flag;
			if( flag < 0 ) flag = 1; else flag = 0;
		}
		if( flag == 0 ) return 2;
		return 1;
	}

	//  Reduce the value to a fraction of PI and evaluate it with cosPi or
	//  sinPi, depending on the quarter the fraction falls into.

	public void reduceAngle() {		
		int i,done;
		int s,r;
		Decimal source;
		Decimal target;
		Decimal pi;
		Decimal piQuarter;

		source = new Decimal( this );
		pi = new Decimal( precision );
		piQuarter = new Decimal( precision, "0.25" );
		pi.setPi();
		// source = this/pi, and normalize keeps only its fractional part. target then walks
		// 0.25, 0.5, 0.75, 1, and the first one above source picks the branch.
		source.divide( pi );
		source.normalize();
		if( source.sign != 0 ) source.sign = 0;
		sign = 0;
		s = 0;
		target = new Decimal( pi );
		target.copyFrom( piQuarter );
		r = 0;
		done = 0;
		while( done == 0 && r < 4 ) {
			i = source.compareTo( target );
			if( i < 2 ) {
				switch( r ) {
				case 0: 
					cosPi( source );
					break;
				case 1: 
					pi.setPi();
					target.parse( "0.5" );
					target.subtract( source );
					sinPi( target );
					break;
				case 2: 
					s = 0;
					pi.setPi();
					target.parse( "0.5" );
					source.subtract( target );
					sinPi( source );
					break;
				default: 
					s = 1;
					pi.setPi();
					target.parse( "0.5" );
					source.subtract( target );
					sinPi( source );
					break;
				}
				done = 1;
			} else {
				target.add( piQuarter );
				r++;
			}
		}
		// s flips the sign of the result in the last quarter.
		if( s != 0 ) {
			if( sign != 0 ) sign = 0; else sign = 1;
		}
	}

	//  Divide this number by value.  Nothing changes if either one is zero.

	public void divide( Decimal value ) {
		int pc;
		int si;
		int k;
		int j;
		int i;
		int flag;
		int secondaryValue;

		// Long division by repeated subtraction. Each quotient digit counts how many times scratch
		// can be taken from work, then work moves left one place.
		if( value.isZero() || isZero() ) { 
		} else { 
			for( i=0; i<precision; i++ ) {
				work[i] = digits[i];
				scratch[i] = 0;
				digits[i] = 0;
			}
			if( precision > value.precision ) j = value.precision; else 
					j = precision;
			for( i=0; i<j; i++ ) scratch[i] = value.digits[i];
			secondaryValue = 0;
			si = 0;
			for( pc=0; pc<=(precision); pc++ ) {
				for( k=0; k<10; k++ ) {
					if( secondaryValue > 0 ) i = 1; else {
						flag = 0;
						for( int m=precision-1; m>=0; m-- ) {
							flag = work[m]-scratch[m]-flag;
							if( flag < 0 ) flag = 1; else flag = 0;
						}
						if( flag == 0 ) i = 1; else i = 0;
					}
					if( i != 0 ) {
						digits[si]++;
						flag = 0;
						for( int m=precision-1; m>=0; m-- ) {
							j = work[m]-scratch[m]-flag;
							if( j < 0 ) {
								work[m] = (byte)( j+10 );
								flag = 1;
							} else {
								work[m] = (byte)j;
								flag = 0;
							}
						}
						secondaryValue -= flag;
					}
					if( i == 0 ) k = 10;
				}
				// secondaryValue keeps the digit shifted out of work[0]. While it is positive the
				// remainder is surely at least the divisor, so the comparison is skipped; a borrow
				// out of the top uses it up.
				secondaryValue = work[0];
				shiftWorkLeft( 1 );
				// Leading zero quotient digits are not stored; each one lowers the exponent
				// instead.
				if( si != 0 || digits[0] != 0 ) si++; else exponent--;
				// Stops as soon as every quotient digit is filled.
				if( si >= precision ) pc = precision+2;
			}
			// Example: 1/4, as 0.1e1 by 0.4e1. One leading zero lowers the exponent to 0, the
			// digits become 2,5, and 0-1+1 = 0 gives 0.25.
			exponent = (exponent-value.exponent+1);
			if( sign != value.sign ) sign = 1; else sign = 0;

		}
	}

	//  e^ method.  Uses a Taylor series with a fixed number of terms; negative
	//  arguments are computed as the reciprocal of the positive one.

	public void exp() {
		int i,k;
		Decimal result;
		Decimal e;
		Decimal divisor;
		Decimal hold;
		Decimal term;
		Decimal one;

		result = new Decimal( precision );
		e = new Decimal( precision, "1" );
		divisor = new Decimal( precision, "2" );
		one = new Decimal( e );
		hold = new Decimal( this );
		k = 0;
		// Zero gives 1. A negative argument has its sign cleared here, and the reciprocal is taken
		// at the end.
		switch( hold.compareTo( result ) ) {
		case 0: 
			k = 0; 
			result.copyFrom( e );
			break;
		case 1: k = 1;
		if( hold.sign == 0 ) hold.sign = 1; else hold.sign = 0;
		break;
		}
		term = new Decimal( hold );
		// 48 Taylor terms: term runs x, x^2/2, x^3/6, ..., and divisor is the next one to divide by.
		for( i=2; i<50; i++ ) {
			e.add( term );
			term.multiply( hold );
			term.divide( divisor );
			divisor.add( one );
		}
		if( k != 0 ) {
			term.parse( "1" );
			term.divide( e );
			result.copyFrom( term );
		} else {
			result.copyFrom( e );
		}
		copyFrom( result );
	}

	//  Private method: add the absolute value of value to my value, ignoring signs
	//  and equalizing exponents.
	private void addMagnitude( Decimal value ) {
		int i,j;

		for( i=0; i<precision; i++ ) work[i] = 0;
		if( precision > value.precision ) j = value.precision; else 
				j = precision;
		for( i=0; i<j; i++ ) work[i] = value.digits[i];
		// The operand with the smaller exponent is shifted right to line up; digits pushed past
		// the last place are lost.
		if( value.exponent != exponent ) {
			if( value.exponent < exponent ) {
				shiftWorkRight( exponent-value.exponent );
			} else {
				shiftDigitsRight( value.exponent-exponent );
			}
		}
		j = 0;
		for( int m=precision-1; m>=0; m-- ) {
			i = digits[m]+work[m]+j;
			if( i >= 10 ) {
				digits[m] = (byte)( i-10 );
				j = 1;
			} else {
				digits[m] = (byte)i;
				j = 0;
			}
		}
		// Carry out of the top: 9.5+0.5 sums to 1.00 with a carry, so the digits become 1,0,0 and
		// the exponent rises by one, giving 10.
		if( j > 0 ) {
			shiftDigitsRight( 1 );
			digits[0] = 1;
		}
	}

	//  Private method: cosine of PI*rad, as (1-t*t)/(1+t*t) with t the tangent
	//  of half the angle.

	private void cosPi( Decimal rad ) {
		Decimal rd;
		Decimal lrd;
		Decimal term;

		rd = new Decimal( precision );
		rd.setPi();
		rd.multiply( rad );
		term = new Decimal( halfTangent( rd ) );
		lrd = new Decimal( term );
		// lrd is a copy of t, so this squares term.
		term.multiply( lrd );
		rd.parse( "1" );
		rd.add( term );
		lrd.parse( "1" );
		lrd.subtract( term );
		lrd.divide( rd );
		copyFrom( lrd );
	}

	//  Drops the integer part when the exponent lies within the digits, then
	//  removes the leading zeros of the remaining fraction.

	public void normalize() {
		int i = 0;
		// Example: 2.75 (digits 2,7,5, exponent 1) becomes 0.75 with exponent 0. A remaining 0.05
		// loses its zero and gets exponent -1.
		if( (exponent < precision && exponent >= 0 ) ) {
			shiftDigitsLeft( exponent );
			for( int m=0; m<precision; m++ ) {
				if( digits[m] != 0 ) m = precision;
				else i++;
			}
			if( i > 0 ) shiftDigitsLeft( i );
		}
	}

	//  Private method: sine of PI*rad, as 2t/(1+t*t) with t the tangent of half
	//  the angle.

	private void sinPi( Decimal rad ) {

		Decimal rd;
		Decimal lrd;
		Decimal term;

		rd = new Decimal( precision );
		rd.setPi();
		rd.multiply( rad );
		term = new Decimal( halfTangent( rd ) );
		lrd = new Decimal( term );
		lrd.multiply( term );
		rd.parse( "1" );
		lrd.add( rd );
		term.divide( lrd );
		lrd.copyFrom( term );
		// Adding the copy doubles t/(1+t*t).
		term.add( lrd );
		copyFrom( term );
	}

	//  Private method: tangent of rad, as 2t/(1-t*t) with t the tangent of half
	//  the angle.

	private void tangent( Decimal rad ) {
		Decimal term, lrd, denominator;

		term = new Decimal( halfTangent( rad ) );
		lrd = new Decimal( term );

		denominator = new Decimal( term );
		lrd.multiply( term );
		denominator.parse( "1" );
		denominator.subtract( lrd );
		term.divide( denominator );
		lrd.copyFrom( term );
		term.add( lrd );
		copyFrom( term );
	}

	//  Private method, tangent of half of rad by a continued fraction.	

	private Decimal halfTangent( Decimal rad ) {

		int i, c;
		Decimal answer, y, z, radSq;

		answer = new Decimal( precision );
		z = new Decimal( rad );
		y = new Decimal( precision, "0.5" );
		// z is half of rad, so the result is tan(rad/2).
		z.multiply( y );
		radSq = new Decimal( z );
		radSq.multiply( z );

		// Continued fraction z/(1 - z^2/(3 - z^2/(5 - ... z^2/15))), evaluated from the innermost
		// level outward; c starts at 15 and drops by 2.
		c = 15;
		for(i=7;i>=0;i--) {
			if( i > 0 ) {
				y.parse( Integer.toString( c ) );
				y.subtract( answer );
				answer.copyFrom( radSq );
				answer.divide( y );
			} else {
				y.parse( "1" );
				y.subtract( answer );
				answer.copyFrom( z );
				answer.divide( y );
			}
			c-=2;
		}
		return answer;
	}

	//  Private method: natural logarithm of value by the series
	//  2*( y + y^3/3 + y^5/5 + ... ) with y = (value-1)/(value+1).

	private Decimal lnSeries( Decimal value ) {

		int i;
		Decimal sum, square, step, y, power, odd;

		sum = new Decimal( precision );
		square = new Decimal( value );
		step = new Decimal( precision, "1" );
		y = new Decimal( value );
		power = new Decimal( precision );
		odd = new Decimal( precision );
		// y = (v-1)/(v+1). square holds y*y and odd runs 1,3,5,...; 24 terms are summed and the
		// sum is doubled.
		square.add( step );
		y.subtract( step );
		y.divide( square );
		power.copyFrom( y );
		square.copyFrom( y );
		square.multiply( y );
		odd.copyFrom( step );
		// Adding step to itself makes 2, used as the odd increment and the final factor.
		// addMagnitude copies the operand into work first, so adding to itself gives the right
		// sum.
		step.add( step );
		for( i=1; i<25; i++ ) {
			y.copyFrom( power );
			y.divide( odd );
			sum.add( y );
			power.multiply( square );
			odd.add( step );
		}
		sum.multiply( step );
		return sum;
	}

	//  Private method: allocate space for a new set of digits.

	private void allocate( int number ) {
		digits = new byte[number];
		work = new byte[number];
		scratch = new byte[number];
		precision = number;
	}

	//  Truncate a real number.  Will set value to zero if entire value would be
	//  truncated.

	public void truncate() {
		int i;
		// An exponent at or beyond precision holds no fraction digits, so nothing changes.
		// Example: 0.275e1 keeps the 2 and becomes 2.
		if( exponent < precision ) {
			if( exponent > 0 ) {
				for( i=exponent; i<precision; i++ ) digits[i] = 0;
			} else {
				setZero();
			}
		}
	}

	//  Test a character, see if it corresponds to a single integer digit from
	//  0 to 9.

	private boolean isDigit( char c ) {
		int j;
		j = 0;
		for( int i=0; i<10; i++ ) {
			if( Integer.toString(i).charAt(0) == c ) j++;
		}
		return (j > 0);
	}

   //  Test if number is zero.

	public boolean isZero() {
		boolean found;
		found = true;
		for( int i=0; i<precision; i++ ) {
			if( digits[i] != 0 ) found = false;
		}
		return found;
	}

   //  Test if number is positive or negative.

	public boolean isPositive() {
		return ( sign == 0 );
	}



	//  Replace this value by its natural logarithm.  A negative value gives the
	//  reciprocal of the logarithm of its magnitude.

	public void ln() {


		int i,k,s;
		Decimal magnitude,one,lnHalf,half,j;

		half = new Decimal( precision, "0.5" );
		magnitude = new Decimal( this );
		one = new Decimal( precision, "1" );
		j = new Decimal( precision, "2" );
		lnHalf = lnSeries( half );
		if( magnitude.sign == 1 ) {
			s = 1;
			magnitude.sign = 0;
		} else {
			s = 0;
		}
		k = 0;
		// Halving until below 1, using ln x = ln(x/2^k) - k*ln 0.5. For example, 6 becomes 0.75
		// with k=3.
		while( magnitude.compareTo( one ) == 2 ) {
			magnitude.divide( j );
			k++;
		}
		// Values below 0.5 are doubled instead, with k going negative: 0.01 becomes 0.64 with
		// k=-6. Close to zero the series would converge too slowly.
		while( !magnitude.isZero() && magnitude.compareTo( half ) == 1 ) {
			magnitude.multiply( j );
			k--;
		}
		j = lnSeries( magnitude );
		for( i=0; i<k; i++ ) j.subtract( lnHalf );
		for( i=k; i<0; i++ ) j.add( lnHalf );
		if( s != 0 ) {
			one.divide( j );
			copyFrom( one );
		} else {
			copyFrom( j );
		}
	}

	//  Replace this value by its log-base-10.  Zero has none and stays as it is.

	public void log10() {

		int j,s;
		Decimal result,ten,magnitude,one,ln10;

		if( isZero() ) return;
		result = new Decimal( precision );
		magnitude = new Decimal( this );
		one = new Decimal( precision, "1" );
		ln10 = new Decimal( precision, "2.3025850929940456840179914546844" );
		ten = new Decimal( precision, "10" );
		if( magnitude.sign == 1 ) {
			s = 1;
			magnitude.sign = 0;
		} else {
			s = 0;
		}
		j = 0;
		// Scales by powers of ten, counting them in j: 250 becomes 0.25 with j=3. Values below 1
		// are multiplied up until at least 1, with j going negative.
		if( magnitude.compareTo( one ) == 2 ) {
			while( magnitude.compareTo( one ) == 2 ) {
				magnitude.divide( ten );
				j++;
			}
		} else {
			while( magnitude.compareTo( one ) != 2 ) {
				magnitude.multiply( ten );
				j--;
			}
		}
		result.parse( Integer.toString( j ) );
		if( magnitude.compareTo( one ) != 0 ) {
			magnitude.ln();
			magnitude.divide( ln10 );
			result.add( magnitude );
		}
		if( s != 0 ) {
			one.divide( result );
			copyFrom( one );
		} else {
			copyFrom( result );
		}
	}

	//  Multiply two real numbers.

	public void multiply( Decimal value ) {

		int i, j, k;
		int g0,g1;

		if( value.isZero() || isZero() ) {
			setZero();
		} else {
			for( i=0; i<precision; i++ ) {
				work[i] = 0;
				scratch[i] = 0;
			}
			if( precision > value.precision ) j = value.precision; else 
					j = precision;
			for( i=0; i<j; i++ ) scratch[i] = value.digits[i];
			k = 0;
			// Shift-and-add. For each multiplier digit, least significant first, this value is
			// added into work that many times; work then moves right one place for the next, more
			// significant digit.
			for( int m=precision-1; m>=0; m-- ) {
				j = 0;
				for( i=0; i<scratch[m]; i++ ) {
					g0 = k;
					k = 0;
					for( int n=precision-1; n>=0; n-- ) {
						g1 = work[n]+digits[n]+g0;
						if( g1 >= 10 ) {
							work[n] = (byte)( g1-10 );
							g0 = 1;
						} else {
							work[n] = (byte)g1;
							g0 = 0;
						}
					}
					j += g0;
				}
				// The digit about to fall off the right end rounds: if it is 5 or more, k carries
				// 1 into the first addition of the next digit.
				if( work[precision-1] >= 5 ) k = 1; else k = 0;
				// j counts carries out of the top, which become the new leading digit. With no
				// carry on the last digit the exponent drops by one instead. Example: 2 times 3
				// leaves work 6,0,... and exponent 1-1+1, giving 0.6e1.
				if( m == 0 && j == 0 ) exponent--; else {
					shiftWorkRight( 1 );
					work[0] = (byte)j;
				}
			}
			for( i=0; i<precision; i++ ) digits[i] = work[i];
			exponent += value.exponent;
			if( sign != value.sign ) sign = 1; else sign = 0;
		}
	}

	//  Power method... this value is raised to the power of the input.

	public void power( Decimal value ) {

		Decimal e;
		Decimal count;
		Decimal base;

		e = new Decimal( precision, "1" );
		count = new Decimal( value );
		base = new Decimal( this );
		if( isZero() ) { 
		} else if( value.isZero() ) {
			copyFrom( e );
		} else if( compareTo( e ) == 0 ) { 
		} else if( value.compareTo( e ) == 0 ) { 
		} else { 
			// The fractional part of the exponent decides the method. A whole number uses repeated
			// multiplication, n-1 times, so 3 gives x*x*x, and a negative one then takes the
			// reciprocal; anything else uses exp(value*ln x).
			count.normalize();
			if( count.isZero() ) {
				count.copyFrom( value );
				count.truncate();
				count.sign = 0;
				count.subtract( e );
				while( count.compareTo( e ) == 2 ) {
					multiply( base );
					count.subtract( e );
				}
				if( value.sign == 1 ) {
					e.divide( this );
					copyFrom( e );
				}
			} else {
				ln();
				multiply( value );
				exp();
			}
		}
	}

	//  Private method, shift digits left, lowering the exponent.

	private void shiftDigitsLeft( int p ) {
		int i;

		if( p < precision ) {
			for( i=0; i<precision-p; i++ ) digits[i] = digits[i+p];
			for( i=precision-p; i<precision; i++ ) digits[i] = 0;
		} else {
			for( i=0; i<precision; i++ ) work[i] = 0;
		}
		exponent -= p;
	}

	//  Private method, shift the work register to the left.

	private void shiftWorkLeft( int p ) {
		int i;

		if( p < precision ) {
			for( i=0; i<precision-p; i++ ) work[i] = work[i+p];
			for( i=precision-p; i<precision; i++ ) work[i] = 0;
		} else {
			for( i=0; i<precision; i++ ) work[i] = 0;
		}
	}

	//  Private method, shift digits right, raising the exponent.

	private void shiftDigitsRight( int p ) {
		int i;

		if( p < precision ) {
			for( i=precision-1; i>=p; i-- ) digits[i] = digits[i-p];
			for( i=0; i<p; i++ ) digits[i] = 0;
		} else {
			for( i=0; i<precision; i++ ) digits[i] = 0;
		}
		exponent += p;
	}

	//  Private method, shift work to the right.

	private void shiftWorkRight( int p ) {
		int i;

		if( p < precision ) {
			for( i=precision-1; i>=p; i-- ) work[i] = work[i-p];
			for( i=0; i<p; i++ ) work[i] = 0;
		} else {
			for( i=0; i<precision; i++ ) work[i] = 0;
		}
	}

	//  Reduce the value to a fraction of PI and evaluate it with sinPi or
	//  cosPi, depending on the quarter the fraction falls into.
	
	public void computeSeriesAlt() {

		int i, ms;

		Decimal source, target, pi, piQuarter;

		source = new Decimal( this );
		pi = new Decimal( precision );
		piQuarter = new Decimal( precision, "0.25" );
		pi.setPi();
		source.divide( pi );
		source.normalize();
		// A negative input makes the result negative; the third quarter flips that.
		if( source.sign != 0 ) {
			ms = 1;
			source.sign = 0;
		} else ms = 0;
		target = new Decimal( pi );
		target.copyFrom( piQuarter );
		for( int k=0; k<4; k++ ) {
			i = source.compareTo( target );
			if( i < 2 ) {
				switch( k ) {
				case 0: 
					sinPi( source );
					break;
				case 1: 
					pi.setPi();
					target.parse( "0.5" );
					target.subtract( source );
					cosPi( target );
					break;
				case 2: 
					if( ms == 0 ) ms = 1; else ms = 0;
					pi.setPi();
					target.parse( "0.5" );
					source.subtract( target );
					cosPi( source );
					break;
				default: 
					pi.setPi();
					target.parse( "0.5" );
					source.subtract( target );
					cosPi( source );
					break;
				}
				k = 4;
			} else {
				target.add( piQuarter );
			}
		}
		// The sign is set here, overriding the one from the series.
		if( ms != 0 ) sign = 1; else sign = 0;
	}

	//  Calculate the square root of a number.
	//
	//  Determine the square root of u by the iteration v1 = 0.5*(u/v0 + v0),
	//  starting from a seed that has half the exponent of u.
	//
	//  NOTE: v0, in this case, is represented by seed.
	//        u is the value of me

	public void squareRoot() {

		int i;

		Decimal term;
		Decimal seed;
		Decimal half;

		seed = new Decimal( this );
		term = new Decimal( this );
		half = new Decimal( precision );
		half.digits[0] = 5;
		half.exponent = 0;
		// The seed keeps this value's digits with the exponent halved, truncated toward zero: 400,
		// as 0.4e3, seeds as 4. Ten Newton steps follow.
		seed.exponent = exponent/2;
		term.copyFrom( this );
		for( i=0; i<10; i++ ) {
			term.copyFrom( this );
			term.divide( seed );
			seed.add( term );
			seed.multiply( half );
		}
		copyFrom( seed );
	}

	//  Subtract value from this number.

	public void subtract( Decimal value ) {
		int i,j,k,flag;

		i = 0;
		// 0 - value is the negated value.
		if( isZero() ) {
			copyFrom( value );
			if( sign == 1 ) sign = 0; else sign = 1;
		} else if( value.isZero() ) {
		} else {
			for( i=0; i<precision; i++ ) work[i] = 0;
			if( precision > value.precision ) j = value.precision; else 
					j = precision;
			for( i=0; i<j; i++ ) work[i] = value.digits[i];
			// Alignment happens before the sign test; when the signs differ, addMagnitude reloads
			// and aligns work itself.
			if( value.exponent != exponent ) {
				if( value.exponent < exponent ) {
					shiftWorkRight( exponent-value.exponent );
				} else {
					shiftDigitsRight( value.exponent-exponent );
				}
			}
			j = 0;
			if( sign == 0 ) {
				if( value.sign != 0 ) {
					addMagnitude( value );
					return; 
				}
				// A borrow here means |value| > |this|, so the result turns negative and the
				// operands are swapped.
				flag = 0;
				for( int m=precision-1; m>=0; m-- ) {
					flag = digits[m]-work[m]-flag;
					if( flag < 0 ) flag = 1; else flag = 0;
				}
				if( flag != 0 ) sign = 1;
			} else {
				if( value.sign == 0 ) {
					addMagnitude( value );
					return; 
				}
				// Both negative: if |value| >= |this| the result is positive and the operands are
				// swapped.
				flag = 0;
				for( int m=precision-1; m>=0; m-- ) {
					flag = work[m]-digits[m]-flag;
					if( flag < 0 ) flag = 1; else flag = 0;
				}
				if( flag == 0 ) {
					flag = 1;
					sign = 0;
				} else flag = 0;
			}
			//  Swap so that the larger magnitude is in digits.
			if( flag != 0 ) for( i=0; i<precision; i++ ) {
				byte temporary = digits[i];
				digits[i] = work[i];
				work[i] = temporary;
			}
			j = 0;
			for( int m=precision-1; m>=0; m-- ) {
				i = digits[m]-work[m]-j;
				if( i < 0 ) {
					digits[m] = (byte)( i+10 );
					j = 1;
				} else {
					digits[m] = (byte)i;
					j = 0;
				}
			}
			j = 0;
			k = 0;
			// Leading zeros of the difference are shifted out, lowering the exponent. An all-zero
			// difference goes through setZero, which leaves exponent 0 and a positive sign.
			for( i=0; i<precision; i++ ) {
				if( digits[i] != 0 ) { k++; break; }
				j++;
			}
			if( j > 0 ) {
				if( k != 0 ) {
					exponent -= j;
					for( i=0; i<precision-j; i++ ) digits[i] = digits[i+j];
					for( i=precision-j; i<precision; i++ ) digits[i] = 0;
				} else {
					setZero();
				}
			}
		}
	}

	//  Tangent: divide the result of computeSeriesAlt() by the result of reduceAngle().

	public void tan() {
		Decimal value;

		// The copy is taken first because computeSeriesAlt overwrites this.
		value = new Decimal( this );
		computeSeriesAlt();
		value.reduceAngle();
		divide( value );
	}

	//  Convert real number from radians to degrees.

	public void toDegrees() {
		Decimal factor;

		factor = new Decimal( precision, "180" );
		// Multiplies by 180 before dividing by pi.
		multiply( factor );
		factor.setPi();
		divide( factor );
	}

	//  Convert real number from degrees to radians.

	public void toRadians() {
		Decimal factor;

		factor = new Decimal( precision );
		factor.setPi();
		multiply( factor );
		factor.parse( "180" );
		divide( factor );
	}
	
	 
		//  Convert back into string form.  Two modes are supported.  These are 
		//  roughly equivalent to Fortran's ES notation (mode 0) and FIX notation.
		
		public String format( int newPrecision, int mode ) {
			
			boolean showDecimal = false;
			int digitsShown;
			
			// A requested precision that is zero, negative or too large shows every digit.
			if( (newPrecision > precision) || (newPrecision <= 0) ) digitsShown = 
					precision; else digitsShown = newPrecision;
			String answer = "";
			// For zero the minus is replaced below, so "-0" is never produced.
			if( sign > 0 ) answer = answer + "-";
			if( isZero() ) {
				answer = "0";
			} else {
				if( mode == 0 ) {
					
					// Scientific form d0.d1... e(exponent-1): 0.314e1 prints "3.14 e0".
					answer = answer+digits[0]+".";
					for( int i=1; i<digitsShown; i++ ) {
						answer = answer+digits[i];
					}
					answer = answer+" e"+(exponent-1);
				} else {
					// Fixed form is used only when the point falls inside the shown digits. The
					// point goes before index exponent and trailing zeros are dropped, so 0.25e1
					// prints "2.5" and 0.3e1 prints "3".
					if( (exponent > 0 && exponent < digitsShown) ) {
						for( int i=0; i<digitsShown; i++ ) {
							int j;
							if( exponent == i ) {
								j = 1;
								for( int k=i; k<digitsShown; k++ )
									if( digits[k] != 0 ) j = 0;
								if( j != 0 ) i = digitsShown; 
								else {
									answer = answer+"."+digits[i];
									showDecimal = true;
								}
							} else {
								if( showDecimal ) {
									j = 1;
									for( int k=i; k<digitsShown; k++ )
										if( digits[k] != 0 ) j = 0;
									if( j != 0 ) i = digitsShown; else answer = answer+digits[i];
								} else answer = answer+digits[i];
							}
						}
					} else {
						// Otherwise scientific form, with trailing zeros dropped.
						answer = answer+digits[0]+".";
						for( int i=1; i<digitsShown; i++ ) {
							int j;
							j = 1;
							for( int k=i; k<digitsShown; k++ )
								if( digits[k] != 0 ) j = 0;
							if( j != 0 ) i = digitsShown;
							else answer = answer+digits[i];
						}
						answer = answer+" e"+(exponent-1);
					}
				}
			}
			return answer;
		}
		public String toString() {		
			return format( precision, 0 );
		}
		//  String to Decimal.
		
		public boolean parse( String expression ) {
			
			boolean exponentSign;

			int digitCount;
			int state;
			int digitPosition;
			int decimalPosition;

			int expLength;
			
			exponentSign = false;
			expLength = expression.length();
			if( expLength == 0 ) return false;
			// This also clears sign, so only a '-' seen below makes the value negative.
			setZero();
			state = 0;

			digitCount = 0;
			for( int i=0; i<expLength; i++ ) {
				char c;
				// Counts nonzero mantissa digits; with none, the value stays zero and true is
				// returned.
				if( (c=expression.charAt(i)) == 'e' || c == 'E' ) i = expLength; else {
					if( c >= '1' && c <= '9' ) digitCount++;
				}
			}
			if( digitCount == 0 ) return true;
			digitPosition = 0;
			decimalPosition = -1;
			int significant = 0;
			int decimal = 0;
			for( int m=0; m<expLength; m++ ) {
				char c;
				c = expression.charAt( m );
				// States: 0 start, 1 after a sign, 2 in the mantissa, 4 mantissa full or ended, 10
				// after e, 11 after its sign, 12 in exponent digits, 100 stop.
				switch( c ) {
				// Comma and period both mark the point; only the first one counts.
				case ',': case '.': 
					if( decimalPosition < 0 ) {
						decimalPosition = significant;
						decimal++;
					}
					break;
				case '-': 
					switch( state ) {
					case 0: sign = 1;
					state = 1;
					break;
					case 10: state = 11;
					exponentSign = true;
					break;
					case 12: state = 100;
					exponentSign = true;
					break;
					}
					break;
				case '0': case '1': case '2': case '3': case '4': 
					case '5': case '6': case '7': case '8': case '9': 
				switch( state ) {
				case 0: case 1: case 2: state = 2;
				digits[digitPosition++] = (byte)( c-'0' );
				// decimal stays 0 until a nonzero digit or the point is seen. Leading zeros are
				// therefore dropped, while zeros after the point are stored.
				decimal += c-'0';
				//  Leading zeros before the decimal point are skipped.
				if( decimal == 0 ) digitPosition--; else significant++;
				if( digitPosition >= precision ) state = 4;
				break;
				case 10: case 11: case 12: state = 12;
				exponent = (exponent*10)+(c-'0');
				// An exponent above 1000 stops further exponent digits from being read.
				if( exponent > 1000 ) state = 100;
				break;
				}
				break;
				case 'E': case 'e': switch( state ) {
				case 2: case 4: state = 10;
				break;
				}
				break;
				default: switch( state ) {
				case 2: state = 4;
				break;
				case 12: state = 100;
				break;
				}
				break;
				}
			}
			if( exponentSign ) exponent = -exponent;
			// The point position becomes the exponent: "3.14" gives 1, "25" with no point gives 2
			// from the digit count, and "1e3" gives 3+1.
			if( decimalPosition > 0 ) if( exponent > 0 ) exponent = decimalPosition+
				exponent; else exponent = decimalPosition+exponent; else {
					// A point before every stored digit, as in "0.05": the stored 0,5 is shifted
					// left so the 5 leads, with exponent -1.
					if( decimalPosition == 0 ) {
						int first = -1;
						for( int k=0; k<precision; k++ ) {
							if( digits[k] != 0 ) {
								first = k;
								k = precision;
							}
						}
						if( first >= 0 ) shiftDigitsLeft( first );
					} else if( decimalPosition < 0 ) {
						exponent += digitPosition;
					}
				}
			return( digitPosition > 0 );
		}


}
